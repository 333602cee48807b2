/*
 * Implements the :root selector, matching only when the parent's name equals html exactly, case
 * included, whatever the compact flag.
 */
package app.layout;

public final class RootSelector extends PageSizeBase
{
    @Override
    public final boolean acceptsChild(LocaleInfo parent, int index)
    {
        return "html".equals(parent.getName());
    }

    @Override
    public final String toText(boolean compact)
    {
        return ":root";
    }

    @Override
    public final String getSelectorKey()
    {
        return "root";
    }
}
