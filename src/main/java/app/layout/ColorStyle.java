package app.layout;

import app.core.StringKeyMap;

/**
 * The content of a chart colors part (cs:colorStyle): the method and id attributes, the colors
 * in order, the variations applied to them, and the extension list.
 */
public final class ColorStyle {
	public String method;
	public String label;
	public Paint2[] entries;
	public SeriesList[] spacers;
	public StringKeyMap<ObjectState> extensions;

	/** The meth attribute: how the colors are cycled over the series. */
	public final String getMethod() {
		return this.method;
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	/** The id attribute. */
	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final Paint2[] getEntries() {
		return this.entries;
	}

	public final void setEntries(Paint2[] entries) {
		this.entries = entries;
	}

	/** The variation elements, each a list of color transforms. */
	public final SeriesList[] getSpacers() {
		return this.spacers;
	}

	public final void setSpacers(SeriesList[] spacers) {
		this.spacers = spacers;
	}

	public final StringKeyMap<ObjectState> getExtensions() {
		return this.extensions;
	}

	public final void setExtensionList(StringKeyMap<ObjectState> extensions) {
		this.extensions = extensions;
	}
}
