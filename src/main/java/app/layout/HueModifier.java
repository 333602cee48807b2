package app.layout;

import app.core.Color2;
import app.core.HslColor;

/**
 * The DrawingMl hueMod color transform: scales the hue of a color by this value.
 */
public final class HueModifier
    extends ColorEffect
{

    /**
     * Multiplies the hue of the given color by this value, keeping its alpha.
     * 
     * @return the resulting color.
     */
    @Override
    public final Color2 resolve(Color2 color)
    {
        HslColor hslColor = new HslColor(color);
        // Only the hue is scaled; saturation and lightness stay as in the source.
        hslColor.setHue(hslColor.getHue() * getValue());
        // The result is rebuilt from RGB, so the source alpha is passed in again.
        return new Color2(color.alpha(), hslColor.toRgb());
    }

    @Override
    public final void addPart(String prefix, DocumentPartWriter w)
    {
        ColorEffect.writeDoubleAttribute("hueMod", prefix, getValue(), w);
    }

    @Override
    public final ColorEffect copyInstance()
    {
        return new HueModifier();
    }
    
    @Override
    public final int depth()
    {
        return 13;
    }
}
