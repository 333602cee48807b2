/*
 * Holds three optional run-property values, an important flag and a name-to-reference map.
 * copyStyle makes a deep copy: it clones the object, then replaces each non-null value and every
 * map entry with its own copy, so the copy does not share those values or the map with the source.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;
import app.core.DictionaryUtil;

public class StyleSpec implements Cloneable
{
    public RunProperties4 primaryValue;
    public RunProperties4 secondaryValue;
    public RunProperties4 tertiaryValue;
    public boolean important;
    public HashMap<String, NameRef> valueMap;

    public StyleSpec()
    {
        valueMap = new HashMap<String, NameRef>();
    }

    /**
     * An absent value reads as an empty name, not null.
     */
    public String getPrimaryValue()
    {
        return primaryValue != null ? primaryValue.getName() : "";
    }

    public String getSecondaryValue()
    {
        return secondaryValue != null ? secondaryValue.getName() : "";
    }

    public String getTertiaryValue()
    {
        return tertiaryValue != null ? tertiaryValue.getName() : "";
    }

    /**
     * A CloneNotSupportedException is wrapped in an unchecked IllegalStateException, so callers
     * need no checked handling.
     */
    public Object cloneValue()
    {
        try
        {

            return clone();

        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final Map<String, NameRef> getValueMap()
    {
        return valueMap;
    }

    public final StyleSpec copyStyle()
    {
        var rv = (StyleSpec) cloneValue();

        if (primaryValue != null)
            rv.primaryValue = primaryValue.copy();
        if (secondaryValue != null)
            rv.secondaryValue = secondaryValue.copy();
        if (tertiaryValue != null)
            rv.tertiaryValue = tertiaryValue.copy();

        // A fresh map is needed because the clone still refers to the source's map; entries are
        // then copied one by one.
        rv.valueMap = new HashMap<String, NameRef>();

        for (var entry : valueMap.entrySet())
            DictionaryUtil.addUnique(rv.valueMap, entry.getKey(), entry
                    .getValue().copy());

        return rv;
    }

    public final boolean isImportant()
    {
        return important;
    }
}
