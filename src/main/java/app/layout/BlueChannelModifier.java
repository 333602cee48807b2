/*
 * Scales a colour's blue channel by the effect's value, rounding to an int and keeping alpha, red
 * and green unchanged, and writes that value as a blueMod attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class BlueChannelModifier extends ColorEffect {
    @Override
    public final Color2 resolve(Color2 color) {
        // Example: blue 200 with a value of 0.5 gives roundToInt(100.0), which is 100.
        return new Color2(color.alpha(), color.red(), color.green(), MathUtil.roundToInt(color.blue() * getValue()));
    }

    @Override
    public final void addPart(String attributeName, DocumentPartWriter documentPartWriter) {
        ColorEffect.writeDoubleAttribute("blueMod", attributeName, getValue(), documentPartWriter);
    }

    @Override
    public final int depth() {
        return 4;
    }

    @Override
    public final ColorEffect copyInstance() {
        return new BlueChannelModifier();
    }
}
