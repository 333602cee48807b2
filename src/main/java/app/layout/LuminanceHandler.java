package app.layout;

import app.core.Color2;
import app.core.HslColor;

/**
 * Replaces the base color's lightness with getValue(), keeps the base alpha, and is
 * written as the "lum" attribute.
 */
public final class LuminanceHandler extends ColorEffect {
    @Override // app.layout.ColorEffect
    public Color2 resolve(Color2 baseColor) {
        HslColor hslColor = new HslColor(baseColor);
        hslColor.setLightness(getValue());
        Color2 fixedColor = new Color2(baseColor.alpha(), hslColor.toRgb());
        return fixedColor;
    }

    @Override // app.layout.ColorEffect
    public void addPart(String effectId, DocumentPartWriter writer) {
        ColorEffect.writeDoubleAttribute("lum", effectId, getValue(), writer);
    }

    @Override // app.layout.ColorEffect
    public int depth() {
        return 17;
    }

    @Override // app.layout.ColorEffect
    public ColorEffect copyInstance() {
        return new LuminanceHandler();
    }
}
