/*
 * Element whose two paint properties are resolved against the layout and style of one RenderState.
 * Both paints go to the same GradientStop together with the flag. duplicate deep-copies both
 * paints. equals, hashCode and onContentChanged go through the lazy getters, so any of them can
 * create the default paints on the element it reads. executeWith resolves only the secondary
 * paint.
 */
package app.layout;

import app.core.Color2;
import app.core.GradientStop;
import app.core.GraphicsObject;
import app.core.ObjectUtils;

/**
 * Produces a GradientStop from the flag and two colours. A missing colour defaults on first access
 * to a new TextValue3.
 */
public final class ColorPair extends Element2
{

    public ColorPair()
    {
    }

    @Override
    public final GraphicsObject process(RenderState state)
        throws Exception
    {
        // The secondary colour is resolved first and becomes the first colour argument of
        // GradientStop; the primary colour becomes the second.
        Color2 secondaryColor = evaluateSecondary(state);
        Paint2 primaryProperty = getPrimary2();
        Color2 primaryColor = primaryProperty.resolve(state.computeLayout(), state.getStyle());
        return new GradientStop(flag, secondaryColor, primaryColor);
    }

    public final Paint2 getPrimary2()
    {
        if(primary == null)
            primary = new TextValue3();
        return primary;
    }

    public final void setPrimary(Paint2 value)
    {
        primary = value;
    }

    public final Paint2 getSecondary()
    {
        if(secondary == null)
            secondary = new TextValue3();
        return secondary;
    }

    public final void setSecondary(Paint2 value)
    {
        secondary = value;
    }

    public final int getFlag()
    {
        return flag;
    }

    public final void setFlag(int value)
    {
        flag = value;
    }

    @Override
    public final Element2 duplicate()
    {
        ColorPair copy = new ColorPair();
        copy.setFlag(flag);
        // The paints are copied rather than shared, so changing the duplicate's paints leaves this
        // element's paints alone; the getters also create default paints on the source if they
        // were unset.
        copy.setPrimary(getPrimary2().copy());
        copy.setSecondary(getSecondary().copy());
        return copy;
    }

    public final Color2 evaluateSecondary(RenderState state)
        throws Exception
    {
        return getSecondary().resolve(state.computeLayout(), state.getStyle());
    }

    @Override
    public final boolean equals(Object obj)
    {
        // The cast below assumes super.equals has already returned false for anything that is not
        // a ColorPair.
        if(!super.equals(obj))
            return false;
        ColorPair other = (ColorPair)obj;
        return other.flag == flag && ObjectUtils.equalsSafe(other.getPrimary2(), getPrimary2()) && ObjectUtils.equalsSafe(other.getSecondary(), getSecondary());
    }

    @Override
    public final int hashCode()
    {
        int hash = super.hashCode();
        // Equal elements have the same flag and equal paints, so XOR-ing those hashes onto the
        // base hash keeps hashCode consistent with equals.
        hash ^= flag;
        hash ^= getPrimary2().hashCode();
        hash ^= getSecondary().hashCode();
        return hash;
    }

    @Override
    public final int getTypeCode()
    {
        return 4;
    }

    @Override
    public final void onContentChanged(Paint2 property)
    {
        // A changed property is passed on to both paints, the secondary one first.
        getSecondary().inherit(property);
        getPrimary2().inherit(property);
    }

    @Override
    public final Color2 executeWith(RenderState state)
        throws Exception
    {
        // Only the secondary colour comes back here; the primary colour is used only by process.
        return evaluateSecondary(state);
    }

    public int flag;
    public Paint2 primary;
    public Paint2 secondary;
}
