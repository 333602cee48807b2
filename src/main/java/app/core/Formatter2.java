package app.core;

/**
 * Turns a CompositeKey and its field descriptions into one string.
 */
public interface Formatter2
{
    /**
     * Converts values to a string representation.
     * @param values The values to format.
     * @param properties The properties of the values.
     * @return A string representation.
     */
    String format(CompositeKey values, FieldInfo[] properties);
}
