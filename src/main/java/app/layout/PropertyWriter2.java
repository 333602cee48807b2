/*
 * Contract for appending output built from an attribute map.
 */
package app.layout;

import java.util.Map;

public interface PropertyWriter2 {
    void write(StringBuilder builder, Map<String, String> attrs);
}
