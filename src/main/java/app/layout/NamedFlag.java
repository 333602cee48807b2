/*
 * Reads a named on/off option from a FieldStructure into a plain holder, using the NamedOption
 * that ElementFactory4 builds from the reader.
 */
package app.layout;

public final class NamedFlag
{
    public boolean enabled;
    public String name = "";

    public static NamedFlag read(FieldStructure reader)
    {
        if (reader.getLevel() != 67)
            reader.getLevel();

        NamedOption option = (NamedOption) ElementFactory4.createReader(reader);
        NamedFlag result = new NamedFlag();
        String name = option.getName();
        // A null name is stored as an empty string, so getName never returns null.
        result.name = name == null ? "" : name;
        result.enabled = option.isEnabled();
        return result;
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }
}
