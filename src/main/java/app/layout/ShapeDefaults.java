/*
 * A single shared table of default values, filled once in the static block. getDefaults returns
 * that table from every instance. The table is public and mutable, so changes to it are seen by
 * every caller.
 */
package app.layout;

public final class ShapeDefaults extends LayeredAttributes
{

    public ShapeDefaults()
    {
    }

    @Override
    public final LayeredAttributes getDefaults()
    {
        // Returns the shared static table, not this instance's own entries.
        return defaults;
    }

    public static ShapeDefaults defaults;

    static 
    {
        defaults = new ShapeDefaults();
        defaults.put(31010, Integer.valueOf(746588187));
        defaults.put(31205, Integer.valueOf(4));
        defaults.put(31290, Integer.valueOf(0));
        defaults.put(31280, Integer.valueOf(0));
        defaults.put(31075, Integer.valueOf(0));
        defaults.put(31160, Integer.valueOf(0));
        defaults.put(31165, Integer.valueOf(0));
        defaults.put(31170, Integer.valueOf(0));
        defaults.put(31015, "");
        defaults.put(31030, "");
        defaults.put(31505, null);
    }
}
