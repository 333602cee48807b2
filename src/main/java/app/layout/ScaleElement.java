/*
 * Color effect that scales a color's HSL lightness by the effect value and keeps the original
 * alpha, so a value of 0.5 halves the lightness.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;

public final class ScaleElement extends ColorEffect
{
    @Override
    public final Color2 resolve(final Color2 color2)
    {
        final HslColor hslColor = new HslColor(color2);
        hslColor.setLightness(hslColor.getLightness() * this.getValue());
        return new Color2(color2.alpha(), hslColor.toRgb());
    }

    @Override
    public final void addPart(final String s, final DocumentPartWriter documentPartWriter)
    {
        // Only the effect value is written, as a double attribute under the given name.
        ColorEffect.writeDoubleAttribute("", s, this.getValue(), documentPartWriter);
    }

    @Override
    public final ColorEffect copyInstance()
    {
        return new ScaleElement();
    }

    @Override
    public final int depth()
    {
        return 18;
    }
}
