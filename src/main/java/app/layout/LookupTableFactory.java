package app.layout;

/**
 * This class provides set of utility methods to convert string keys and values to SymbolTable3.
 *
 */
public final class LookupTableFactory
{
    /**
     * Creates SymbolTable3 from specified arrays of strings and integers.
     * @param keys List of keys for new SymbolTable3.
     * @param values List of values for new SymbolTable3.
     * @return New SymbolTable3.
     */
    public static app.core.SymbolTable3 createMap(String[] keys, int[] values)
    {
        // Mismatched lengths throw before anything is added. Duplicate keys are put in array
        // order.
        if (keys.length != values.length)
        {
            throw new IllegalArgumentException("Length of keys and values arrays must be the same.");
        }

        app.core.SymbolTable3 enumMap = new app.core.SymbolTable3();
        for (int i = 0; i < keys.length; ++i)
        {
            enumMap.put(keys[i], values[i]);
        }
        return enumMap;
    }
}
