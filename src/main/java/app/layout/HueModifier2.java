/*
 * Colour modifier that puts its own hue into an incoming colour while keeping that colour's alpha,
 * and writes itself as a hue element. hashCode and depth both build on the constant 12, and equals
 * also requires the superclass to agree.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;
import app.core.DoubleHash;
import app.core.HslColor;
import app.core.Text2;

public class HueModifier2 extends ColorKeyedValue
{
    public TimeSpan hue;

    @Override
    public final RenderContext4 parent()
    {
        // Returns a new modifier that shares the same TimeSpan reference rather than a copy of it.
        HueModifier2 color =
            new HueModifier2();

        color.hue = hue;
        return color;
    }

    @Override
    public final Color2 resolve(Color2 context)
    {
        HslColor color = new HslColor(context);
        // The hue is read as minutes divided by 360, so a TimeSpan of 180 minutes gives 0.5.
        color.setHue(hue.getMinutes() / 360.0);
        return new Color2(context.alpha(), color.toRgb());
    }

    @Override
    public final void addPart(
        String kind,
        DocumentPartWriter writer)
    {
        // The element name is the kind followed by ":hue", and the value attribute carries the hue
        // in milliseconds, not the minutes that resolve uses.
        writer.writeElementIfAttributes(
            Text2.format(
                "{0}:hue",
                kind),
            NamespaceUris.qualify(kind, "val"),
            hue.getMillis());
    }

    @Override
    public boolean equals(Object obj)
    {
        HueModifier2 other =
            ComponentLocator.tryCast(obj, HueModifier2.class);

        // Two modifiers with null hues match on this part, while a null hue on only one side
        // fails.
        return other != null &&
            (hue == null && other.hue == null ||
                hue != null && hue.sameAs(other.hue)) &&
            super.equals(obj);
    }

    public final void setHue(TimeSpan hue)
    {
        this.hue = hue;
    }

    @Override
    public int hashCode()
    {
        return hue != null ?
            12 ^ DoubleHash.hash(hue.getMillis()) :
            12;
    }

    @Override
    public final int depth()
    {
        return 12;
    }
}
