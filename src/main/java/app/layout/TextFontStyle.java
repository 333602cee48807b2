package app.layout;

import app.core.FontInfo2;
import app.core.FontResolver2;

/* A guarded factory that resolves fonts
 * by the stored font face name.
 */
public class TextFontStyle extends GuardedFactory {
	public String fontName = "Times New Roman";

	public TextFontStyle(Object lock) {
		super(lock);
	}

	/**
	 * Ignores coder and properties; only the stored name and the hint choose the font.
	 */
	@Override
	public final FontInfo2 createInstance(String coder, int hint, RunProperties4 properties, FontResolver2 fontSource) {
		return fontSource.lookup(getFontName(), hint);
	}

	/**
	 * Read under the lock given to the constructor.
	 */
	public String getFontName() {
		synchronized (lock) {
			return fontName;
		}
	}
}
