/*
 * Holds an output stream together with a key and label, tied to an owning Document2, plus enabled
 * and complete flags read through getters. Every field is public and only the constructor assigns
 * any; stream, enabled and complete start as null and false.
 */
package app.layout;

import app.core.StringUtils;
import java.io.OutputStream;

public class OutputBinding {

    public OutputStream stream;
    public boolean complete;

    public boolean enabled;
    public Document2 owner;
    public String key;
    public String label;

    public OutputBinding(Document2 owner, String key, String label) {
        StringUtils.hasText(key);
        StringUtils.hasText(label);

        this.owner = owner;
        this.key = key;
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public OutputStream getStream() {
        return stream;
    }

    public final boolean isComplete() {
        return complete;
    }
}
