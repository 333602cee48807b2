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

	/**
	 * A copy whose colors, variations and extension list are copied too, so edits to it do not
	 * reach this style.
	 */
	public final ColorStyle deepCopy() {
		ColorStyle copy = new ColorStyle();
		copy.method = method;
		copy.label = label;
		if (entries != null) {
			copy.entries = new Paint2[entries.length];
			for (int i = 0; i < entries.length; i++) {
				copy.entries[i] = entries[i] == null ? null : entries[i].copy();
			}
		}
		if (spacers != null) {
			copy.spacers = new SeriesList[spacers.length];
			for (int i = 0; i < spacers.length; i++) {
				copy.spacers[i] = spacers[i] == null ? null : spacers[i].deepCopy();
			}
		}
		copy.extensions = ExtendableElement.copyMap(extensions);
		return copy;
	}
}
