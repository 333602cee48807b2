/*
 * Decides, per character code, whether one named font can draw it, and names a fallback family for
 * codes it cannot. The answer for every code from 0 to 65535 is computed once at construction, so
 * most lookups are an array read.
 */
package app.layout;

import app.core.FilterStream;
import app.core.FontInfo2;

public final class CharacterSupportTable
{
    public FontInfo2 font;
    public boolean symbolFont;
    public boolean[] supportCache;
    
    public CharacterSupportTable(final FilterStream filterStream, final String s) {
        super();
        this.font = filterStream.findFont(s, 0);
        this.symbolFont = "Symbol".equals(s);
        this.supportCache = new boolean[65536];
        for (int i = 0; i < 65536; ++i) {
            this.supportCache[i] = this.isSupportedChar(i);
        }
    }
    
    public final boolean isSupportedChar(final int n) {
        if (this.symbolFont && n == 160) {
            return false;
        }
        // Codes 0–31 and 128–159 always count as supported, and so does every code when no font
        // was found. Otherwise code 65, for example, passes if the cmap holds 65, or, for a font
        // with outlines, 61505.
        final boolean isControl = n >= 0 && n <= 31 || n >= 128 && n <= 159;
        if (!isControl) {
            final FontInfo2 font = this.font;
            // symbol fonts may map the character into the 0xF000 private-use range instead
            if (font != null && !font.getCmapTable().contains(n, false)
                    && (!this.font.hasOutlines() || n < 32 || n > 255 || !this.font.getCmapTable().contains(61440 + n, false))) {
                return false;
            }
        }
        return true;
    }
    
    public final boolean isCharSupported(final int n) {
        // Codes beyond the cache are checked live on each call.
        if (n < this.supportCache.length) {
            return this.supportCache[n];
        }
        return this.isSupportedChar(n);
    }
    
    public final String getFontName(final int n, final FilterStream filterStream) {
        // Pairs with isSupportedChar: a Symbol font refuses character 160, and here that character
        // is sent to Times New Roman instead of a fallback lookup.
        if (this.symbolFont && n == 160) {
            return "Times New Roman";
        }
        final FontInfo2 fallback = filterStream.findFallbackFont(this.font, n, false);
        if (fallback != null) {
            return fallback.getFamilyName();
        }
        return null;
    }
}
