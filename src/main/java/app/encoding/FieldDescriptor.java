/*
 * Pairs a field name with a property map; two descriptors are equal only when both the name and
 * the map are equal.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(Map properties, String name) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Uses the shared empty map, so of("id") equals any other descriptor named id that has no
     * properties.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(Collections.emptyMap(), name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Built from the same two parts as equals, so equal descriptors get equal hashes; a null
        // name throws here and in equals.
        return (31 * this.name.hashCode()) + this.properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the map's values, not its keys.
        return "FieldDescriptor{"
                + "name=" + this.name + ", properties="
                + this.properties.values()
                + "}";
    }
}
