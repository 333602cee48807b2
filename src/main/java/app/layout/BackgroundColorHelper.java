/*
 * Writes a background-color value to the builder from the style's level, and does nothing for a
 * null or non-effective style. Levels 0 and 0xFFFF take the paragraph color, level 1 takes the
 * font color, and any other level blends the two.
 */
package app.layout;

import app.core.Color2;
import app.core.ColorMath;

public final class BackgroundColorHelper
{
    public static void applyBackground(InheritableAttributes style, StyleBuilder3 builder)
    {
        if (style == null || !style.isEffective())
            return;

        Color2 color = null;

        switch (style.getLevel())
        {
            case 0xFFFF:
                color = style.getParaSpec();
                break;
            case 1:
                color = style.getFontSpec();

                break;
            case 0:
                color = style.getParaSpec();
                break;
            default:
                // Any other level is turned into a ratio by ShapeNames.percentFraction, and the
                // font color is blended at that ratio with the paragraph color, or with
                // TRANSPARENT when the paragraph color is transparent.
                double ratio = ShapeNames.percentFraction(style.getLevel());

                Color2 end;
                if (style.getParaSpec().isTransparent())
                    end = Color2.TRANSPARENT;
                else
                    end = style.getParaSpec();

                color = ColorMath.blend(style.getFontSpec(), end, ratio);

                break;
        }

        builder.addColorValue("background-color", color);
    }
}
