package app.core;

/**
 * isEnabled and setEnabled use the field named initialized. The mode starts at 1 and is stored
 * unchecked.
 */
public final class ConfigurableFilter extends BaseFilter {
	public boolean initialized;
	public boolean active;
	public int mode = 1;
	
	public ConfigurableFilter(FilterStream baseStream) {
		super(baseStream);
	}
	
	public final void setEnabled(boolean enabled) {
		initialized = enabled;
	}
	
	public final boolean isActive() {return active;}
	
	public final int getMode() {return mode;}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final boolean isEnabled() {return initialized;}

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
}
