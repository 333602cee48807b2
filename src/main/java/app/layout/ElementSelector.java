/*
 * A simple selector for a pseudo-element, holding a numeric kind and a name. Its specificity is
 * fixed at (0,0,1) for every instance. allowsNesting returns true, which is the test
 * SelectorParser uses to reject a pseudo-element anywhere but at the end of a selector.
 */
package app.layout;

import app.core.StringUtils;

public final class ElementSelector extends AbstractChartStyle
{
    /**
     * One shared specificity object is returned by every instance.
     */
    public static VersionTriple SPECIFICITY = new VersionTriple(0, 0, 1);
    public int type;
    public String name;

    public ElementSelector(int type, String name)
    {
        StringUtils.hasText(name);
        this.type = type;
        this.name = name;
    }

    @Override
    public final String toText(boolean compact)
    {
        int kind = this.type;
        boolean singleColon;
        if (kind != 1 && kind != 2 && kind != 3 && kind != 4)
        {
            singleColon = false;
        } else
        {
            singleColon = true;
        }

        // Kinds 1 to 4 print with a single colon, but only when compact is true. For example, kind
        // 2 named "after" gives ":after" in compact mode and "::after" otherwise. Kind 5 always
        // prints "::".
        return ((compact && singleColon) ? ":" : "::") + this.name;
    }

    @Override
    public final int getType()
    {
        return this.type;
    }

    @Override
    public final VersionTriple getSpecificity()
    {
        return SPECIFICITY;
    }

    @Override
    public final String getSelectorKey()
    {
        return this.name;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo element, int index)
    {
        return true;
    }

    @Override
    public final boolean allowsNesting()
    {
        return true;
    }
}
