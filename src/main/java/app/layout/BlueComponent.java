/*
 * Replaces the blue channel of a color with this effect's value and writes that value out as a
 * "blue" attribute; the depth and copy hooks serve the ColorEffect base.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

/**
 * Color modifier that replaces the blue component of a color.
 */
public final class BlueComponent extends ColorEffect {

    @Override
    public final Color2 resolve(Color2 color) {
        // The value is a 0–1 fraction scaled to a byte, so 0.5 gives 127.5 before rounding; alpha,
        // red and green pass through unchanged.
        return new Color2(
                color.alpha(),
                color.red(),
                color.green(),
                MathUtil.round(this.getValue() * 255.0)
        );
    }

    @Override
    public final void addPart(String ns, DocumentPartWriter writer) {
        ColorEffect.writeDoubleAttribute("blue", ns, this.getValue(), writer);
    }

    @Override
    public final int depth() {
        return 3;
    }

    @Override
    public final ColorEffect copyInstance() {
        return new BlueComponent();
    }
}
