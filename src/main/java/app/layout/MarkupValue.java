package app.layout;

/**
 * A markup node that carries a value, such as an attribute.
 */
public interface MarkupValue {
    String getValueText();

    /**
     * True when the value was given in the markup rather than taken from a default.
     */
    boolean isSpecified();

    boolean isReadOnly();
}
