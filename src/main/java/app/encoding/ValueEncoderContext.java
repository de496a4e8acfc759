/*
 * Writes single unnamed values and returns a context for chaining.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext encodeBoolean(boolean value) throws IOException;

    ValueEncoderContext encodeString(String value) throws IOException;
}
