/*
 * Named entry whose getValue returns the second constructor argument; the first argument goes to
 * the superclass constructor.
 */
package app.layout;

public final class LabeledValue extends NamedEntry {
    public String value;

    public LabeledValue(String value, String name) {
        super(value);
        this.value = name;
    }

    @Override
    public final String getValue() {
        return this.value;
    }
}
