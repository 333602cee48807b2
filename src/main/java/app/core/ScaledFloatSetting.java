/*
 * Font metrics whose glyph advance is the font's scaled left-side value for that glyph at the
 * given size.
 */
package app.core;

public final class ScaledFloatSetting extends FontMetricsBase {
	public ScaledFloatSetting(FontInfo2 font, float fontSize, boolean kerning, boolean glyphPaths) {
		super(font, fontSize, kerning, glyphPaths);
	}

	@Override
	public final float glyphAdvance(int nGlyphID, float emSize) {
		return this.font.getScaledLeftSide(nGlyphID, emSize);
	}
}
