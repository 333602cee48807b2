/*
 * Holds a hyperlink's name, url and text, and can clone itself together with its extensions.
 */
package app.layout;

public final class HyperlinkInfo extends ExtendableElement implements Cloneable {

	public String name, url, text;

	public final String getName() {
		return name;
	}

	/**
	 * CloneNotSupportedException is rethrown as an unchecked IllegalStateException.
	 */
	public final Object cloneInstance() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public final void setName(String value) {
		name = value;
	}

	public final String getText() {
		return text;
	}

	/**
	 * The copy's extensions are replaced with what copyExtensions returns for the copy.
	 */
	public final HyperlinkInfo cloneWithExtensions() {
		HyperlinkInfo hyperlinkInfo = (HyperlinkInfo) cloneInstance();
		hyperlinkInfo.setExtensions(hyperlinkInfo.copyExtensions());
		return hyperlinkInfo;
	}

	public final void setText(String value) {
		text = value;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

}
