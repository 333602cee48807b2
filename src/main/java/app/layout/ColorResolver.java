/*
 * Resolves a theme scheme colour name to a colour and then either lightens it by a tint or darkens
 * it by a shade. Both are given as text and divided by 255.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.HslColor;
import app.core.StringUtils;

public final class ColorResolver
{
    public static Color2 resolveColor(final Object schemeColor, final Object tint, final Object shade, final ThemeStyles themeStyles) {
        if (themeStyles == null) {
            return null;
        }
        // Tint and shade together are refused. All three colour arguments must be Strings, or the
        // casts throw.
        if (tint != null && shade != null) {
            return null;
        }
        final String s = (String)schemeColor;
        if (!StringUtils.hasText(s)) {
            return null;
        }
        Color2 color = themeStyles.getFontCache().getSlot(SchemeColors.schemeIndex(s)).resolve(themeStyles, null);
        final String tintText = (String)tint;
        if (StringUtils.hasText(tintText)) {
            final double factor = CharUtil.parseNumber(tintText) / 255.0;
            final HslColor hslColor = new HslColor(color);
            // Tint moves lightness toward 1. With tint "128" the factor is about 0.502, so a
            // lightness of 0.4 becomes 0.4·0.502 + 0.498 ≈ 0.70.
            hslColor.setLightness(hslColor.getLightness() * factor + (1.0 - factor));
            color = hslColor.toRgb();
        }
        else {
            final String shadeText = (String)shade;
            if (StringUtils.hasText(shadeText)) {
                final double factor = CharUtil.parseNumber(shadeText) / 255.0;
                final HslColor hslColor = new HslColor(color);
                // Shade only scales lightness: the same factor takes 0.4 to about 0.20.
                hslColor.setLightness(hslColor.getLightness() * factor);
                color = hslColor.toRgb();
            }
        }
        return color;
    }
}
