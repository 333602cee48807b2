/*
 * Holds a mutable string key and value on top of ValuePair; both start null, and the accessors
 * neither check nor convert them.
 */
package app.layout;

public final class KeyValueEntry extends ValuePair {
    public String key;
    public String value;

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getKey() {
        return this.key;
    }
}
