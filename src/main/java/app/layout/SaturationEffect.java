/*
 * A color effect that sets a color's saturation to the effect's value: resolve converts the color
 * through HslColor and keeps the original alpha, and addPart writes the value as a "sat"
 * attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;

public final class SaturationEffect extends ColorEffect {
    @Override
    public Color2 resolve(Color2 color) {
        HslColor hcd = new HslColor(color);
        hcd.setSaturation(getValue());
        return new Color2(color.alpha(), hcd.toRgb());
    }

    @Override
    public void addPart(String name, DocumentPartWriter output) {
        ColorEffect.writeDoubleAttribute("sat", name, getValue(), output);
    }

    @Override
    public ColorEffect copyInstance() {
        return new SaturationEffect();
    }

    @Override
    public int depth() {
        return 23;
    }
}
