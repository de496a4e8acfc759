/*
 * Writes named fields; each call returns a context so writes can be chained, and may throw
 * IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext encodeLong(FieldDescriptor descriptor, long value) throws IOException;

    ObjectEncoderContext encodeObject(FieldDescriptor descriptor, Object value) throws IOException;
}
