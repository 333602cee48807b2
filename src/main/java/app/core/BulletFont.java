/*
 * Holds the settings for a bullet font. These are a host FontProvider, a GraphicsState built from
 * that same provider, an enabled flag that starts true, a font name that starts as "Arial", and a
 * StringDictionary of options that starts empty. Each field has a getter, and every field except
 * host also has a setter.
 */
package app.core;

public final class BulletFont extends StyleHolder {
	public FontProvider host;
	public GraphicsState renderer;
	public boolean enabled = true;
	public String fontName = "Arial";
	public StringDictionary options;

	public BulletFont(FontProvider context) {
		host = context;
		renderer = new GraphicsState(context);
		options = new StringDictionary();
	}

	public final String getFontName() {
		return fontName;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setFontName(String value) {
		fontName = value;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final StringDictionary getOptions() {
		return options;
	}

	public final FontProvider getHost() {
		return host;
	}

	public final GraphicsState getRenderer() {
		return renderer;
	}

	public final void setRenderer(GraphicsState value) {
		renderer = value;
	}

	public final void setOptions(StringDictionary value) {
		options = value;
	}
}
