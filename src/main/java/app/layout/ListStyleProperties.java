package app.layout;

/**
 * Holder of list style values; fields are public, so they can change without going through the
 * setters.
 */
public class ListStyleProperties extends ShapeNode4 {
	public LinkSlots tabStops;
	public RenderContext2 borderStyle;
	public Bounds4 fillStyle;
	public boolean shaded;
	public boolean wrapped;
	public boolean clipped;
	public boolean rotated;
	public boolean visible2;
	public int scale;
	public int count;
	public String name3;
	public boolean completed;
	public int sortIndex;

	public ListStyleProperties() {
		super();
		// The three property objects are created here, so they are non-null after construction
		// unless reassigned directly.
		tabStops = new LinkSlots();
		fillStyle = new Bounds4();
		borderStyle = new RenderContext2();
		// sortIndex starts at -1 and scale at 1; other numbers start at 0, flags at false and
		// name3 at null.
		sortIndex = -1;
		scale = 1;
		completed = false;
		visible2 = false;
	}

	public final boolean isWrapped() {
		return wrapped;
	}

	public final int getScale() {
		return scale;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final boolean isShaded() {
		return shaded;
	}

	public final int getCount() {
		return count;
	}

	public final RenderContext2 getBorderStyle() {
		// Returns the held object itself, so changes through it affect this instance.
		return borderStyle;
	}

	public final String getName3() {
		return name3;
	}

	/**
	 * Returns the held object itself, not a copy.
	 */
	public final Bounds4 getFillStyle() {
		return fillStyle;
	}

	public final boolean isVisible2() {
		return visible2;
	}

	public final int getSortIndex() {
		return sortIndex;
	}

	public final boolean isClipped() {
		return clipped;
	}

	public final boolean isRotated() {
		return rotated;
	}

	/**
	 * Returns the held set itself, so callers that modify it change this instance.
	 */
	public final LinkSlots getTabStops() {
		return tabStops;
	}

	/**
	 * Sets whether wrapping is used.
	 * 
	 * @param p1
	 *            Whether wrapping is used
	 */
	public final void setWrapped(boolean p1) {
		wrapped = p1;
	}

	/**
	 * Sets whether rotation is used.
	 * 
	 * @param rotated
	 *            Whether rotation is used
	 */
	public final void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	/** Marks as completed. */
	public final void markCompleted() {
		// No method sets completed back to false; only direct field access can.
		this.completed = true;
	}

	public final void setVisible2(boolean visible2) {
		this.visible2 = visible2;
	}

	/**
	 * Sets the scale.
	 * 
	 * @param scale
	 *            Scale to use
	 */
	public final void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * @param clipped
	 *            Whether clipping is used
	 */
	public final void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	/**
	 * Sets whether shading is used.
	 * 
	 * @param p1
	 *            Whether shading is used
	 */
	public final void setShaded(boolean p1) {
		this.shaded = p1;
	}

	/**
	 * Sets the count.
	 * 
	 * @param count
	 *            The count
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            The name
	 */
	public final void setName3(String name) {
		this.name3 = name;
	}

	/**
	 * Sets the sort index.
	 * 
	 * @param sortIndex
	 *            Sort index
	 */
	public final void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * The text direction the style gives the cell its paragraph opens (cell key 3050); 0, the
	 * horizontal default, leaves the cell as it is.
	 */
	public int cellValue;

	public final int getCellValue() {
		return cellValue;
	}

	/**
	 * The style asks for its numbering (page numbering of the page style it starts) to restart;
	 * the importer then treats the paragraph as starting a new section.
	 */
	public boolean restart;

	public final boolean isRestart() {
		return restart;
	}
}
