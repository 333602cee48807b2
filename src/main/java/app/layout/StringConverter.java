/*
 * A one-method string-to-string conversion whose implementations may throw any Exception.
 */
package app.layout;

public interface StringConverter
{
    String convert(final String value) throws Exception;
}
