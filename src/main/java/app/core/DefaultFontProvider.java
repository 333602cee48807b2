/*
 * Supplies one font, loaded by FontUtils.loadFanwoodFont when each instance is built, for every
 * family and style lookup and for each new Layout. A shared instance is created when the class
 * loads, and deriveFont returns null instead of a derived font.
 */
package app.core;

public final class DefaultFontProvider implements FontProvider {
	public FontInfo2 defaultFont;
	public static DefaultFontProvider defaultInstance = new DefaultFontProvider();

	public DefaultFontProvider() {
		defaultFont = FontUtils.loadFanwoodFont();
	}

	public static DefaultFontProvider getInstance() {
		return defaultInstance;
	}

	@Override
	public final FontInfo2 deriveFont(FontInfo2 font, int fontSize, boolean scale) {
		return null;
	}

	@Override
	public final FontInfo2 findFont(String fontFamily, int fontStyle) {
		return defaultFont;
	}

	@Override
	public final FontInfo2 resolveFont(String fontFamily, int fontStyle) {
		return defaultFont;
	}

	@Override
	public final Layout createLayoutFont(String fontFamily, float fontSize, int fontStyle) {
		return new Layout(fontSize, fontStyle, defaultFont);
	}
}
