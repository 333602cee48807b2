/*
 * Resolves colors whose alpha byte is the marker 239. The red byte picks a color from the drawing
 * shape, then the green byte picks an adjustment whose strength comes from the blue byte. Any
 * other color is returned unchanged.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;
import app.core.HsvColor;
import app.core.MathUtil;

public final class ColorResolver2
{
    /**
     * Red 243 takes the shape's effective color, 240 its fill and 242 its line color. 241 takes
     * the line color only when the line is visible and set, and the fill otherwise. Other codes
     * return the marker color itself.
     */
    private static Color2 applySpecialColor(Color2 color, DrawingShape odrawElt)
    {
        switch (color.red())
        {
        case 243:
            return odrawElt.getEffectiveColor();
        case 240:
            return odrawElt.getFillFormat().getColor();
        case 241:
            if (odrawElt.isLineVisible()
                    && null != odrawElt.getLineFormat()
                    && null != odrawElt.getLineFormat().getGeometry())
            {
                return odrawElt.getLineFormat().getGeometry();
            }
            return odrawElt.getFillFormat().getColor();
        case 242:
            return odrawElt.getLineFormat().getGeometry();
        }
        return color;
    }

    public static Color2 resolveColor(Color2 color, DrawingShape pgshp)
    {
        final int SPECIAL = 239;
        Color2 result = color;

        if (color.alpha() == SPECIAL)
        {
            result = applySpecialColor(color, pgshp);
            final float ADJ = 255;
            switch (color.green())
            {
            // Adds the blue byte to each channel, clamped to 0–255: 200 plus 100 gives 255.
            case 3:
                // Lighter
                result = new Color2(
                    (int) MathUtil.clampFloat(result.red() + color.blue(), 0, ADJ),
                    (int) MathUtil.clampFloat(result.green() + color.blue(), 0, ADJ),
                    (int) MathUtil.clampFloat(result.blue() + color.blue(), 0, ADJ));
                break;
            case 2:
            {
                // bc is the fraction of the distance toward full lightness. Blue 191 gives
                // (255−191)/255 ≈ 0.25, so lightness 0.4 becomes 0.4 + 0.6×0.25 = 0.55.
                double bc = (255 - color.blue()) / (double) ADJ;
                HslColor hsb = new HslColor(result);
                hsb.setLightness(hsb.getLightness() + (1 - hsb.getLightness()) * bc);
                result = hsb.toRgb();
                break;
            }
            case 1:
            {
                // The same fraction is taken off the HSV value: blue 191 and value 200 give 200 −
                // 50.2 = 149.8, which is clamped and rounded before it is set.
                double bc = (255 - color.blue()) / (double) ADJ;
                HsvColor hsb = new HsvColor(result);
                double darkened = hsb.getValue() - (hsb.getValue() * bc);
                darkened = MathUtil.clampDouble(darkened, 0, ADJ);
                hsb.setValue(MathUtil.round(darkened));
                result = hsb.toRgb();
            }
            break;
            case 0:
            default:
                break;
            }
        }

        return result;
    }
}
