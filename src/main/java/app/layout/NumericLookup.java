/*
 * Looks up a double value for a string key.
 */
package app.layout;

public interface NumericLookup
{
    double lookupDouble(final String key);
}
