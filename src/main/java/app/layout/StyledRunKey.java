/*
 * Base for keys that pair a property-value list with a flag. Equality and hashing use both fields,
 * and equals also requires the exact same runtime class. Subclasses supply the name that appendTo
 * writes in front of the style spec.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.ObjectUtils;
import app.core.Formatter;

public abstract class StyledRunKey
{
	public PropertyValueList style;
	public boolean flagged;

    public StyledRunKey(PropertyValueList style, boolean flagged)
    {
        this.style = style;
		this.flagged = flagged;
    }

    public final boolean isOfKind(int type)
    {
        // True only when the list holds exactly one value and that value has the given type.
        return style.size() == 1 && style.first().getType() == type;
	}

	public abstract String getName();

    public final void appendTo(StringBuilder builder)
    {
        Formatter.appendNonNull(builder, getName());
        Formatter.appendNonNull(builder, ":");
        // The output is the name, a colon, then the list's own spec text.
        style.appendSpec(builder);
    }

    public final boolean sameAs(StyledRunKey tg)
    {
        if (tg == null)
            return false;

        return flagged == tg.flagged && style.equalsList(tg.style);
	}

    public final boolean isFlagged()
    {
        return flagged;
    }

	public final PropertyValueList getStyle()
	{
		return style;
	}

    @Override
	public boolean equals(Object obj)
    {
        if (ObjectUtils.sameRef(null, obj))
            return false;

        if (ObjectUtils.sameRef(this, obj))
            return true;

        if (obj.getClass() != getClass())
            return false;

        return sameAs((StyledRunKey) obj);
    }

    @Override
	public int hashCode()
    {
        // Both fields used by sameAs feed the hash, which keeps it consistent with equals.
        return (DoubleHash.hashBoolean(flagged) * 397) ^ style.hashCode();
    }
}
