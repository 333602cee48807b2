/*
 * Color transform reporting depth 6. parent() returns a fresh instance, resolve goes through HSL
 * and changes only the hue, and addPart writes the namespace followed by ":comp".
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;
import app.core.Text2;

public final class CompositeNode extends ColorKeyedValue {
    @Override
    public int depth() {
        return 6;
    }

    @Override
    public RenderContext4 parent() {
        return new CompositeNode();
    }

    // Rotates the hue by half a turn
    @Override
    public Color2 resolve(Color2 color) {
        HslColor hsl = new HslColor(color);
        double hue = hsl.getHue() + 0.5D;
        // Wraps values above 1, so hue 0.7 becomes 0.2.
        hsl.setHue(hue > 1.0D ? hue - 1.0D : hue);
        return hsl.toRgb();
    }

    @Override
    public void addPart(String namespace, DocumentPartWriter output) {
        output.writeSimple(Text2.format("{0}:comp", namespace));
    }
}
