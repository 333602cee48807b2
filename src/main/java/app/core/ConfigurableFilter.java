package app.core;

/**
 * isEnabled and setEnabled use the field named enabled. The mode starts at 1 and is stored
 * unchecked.
 */
public final class ConfigurableFilter extends BaseFilter {
	public boolean enabled;
	public boolean active;
	public int mode = 1;
	
	public ConfigurableFilter(FilterStream baseStream) {
		super(baseStream);
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isActive() {return active;}
	
	public final int getMode() {return mode;}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final boolean isEnabled() {return enabled;}

	/** The SVG goes inside another document, so it is written without an XML declaration. */
	public boolean inline;
	/** A standalone SVG has a fixed pixel size; one shown in a container scales to it. */
	public boolean standalone = true;

	public final boolean isInline() {return inline;}

	public final void setInline(boolean inline) {
		this.inline = inline;
	}

	public final boolean isStandalone() {return standalone;}

	public final void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	/** Whether the SVG scales to its container through a view box. */
	public final boolean usesViewBox() {return !standalone;}

	/** The output is flushed as it is written (SaveOptions.createWriter sets it). */
	public boolean autoFlush;
	/** The output is written compressed. */
	public boolean compressed;
	/** The limit the save options give the writer. */
	public int limit;
	/** Number format identities are ignored when rendering (ChartReader). */
	public boolean ignoreFormats;
	/** The rendered output can't be edited. */
	public boolean readOnly;
	/** The rendering quality of the preset. */
	public int quality;
	/** The shapes are drawn hidden; a preset starts with false. */
	public boolean hidden;
	/** The shapes are drawn visible; a preset starts with true. */
	public boolean visible = true;
	/** Resolves the links of the fields in the output. */
	public LinkResolver fieldWriter;

	public final void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	public final void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final void setIgnoreFormats(boolean ignoreFormats) {
		this.ignoreFormats = ignoreFormats;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final void setQuality(int quality) {
		this.quality = quality;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setFieldWriter(LinkResolver fieldWriter) {
		this.fieldWriter = fieldWriter;
	}
}
