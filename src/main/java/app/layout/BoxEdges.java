/*
 * Abstract holder of per-side widths and offsets for the top, left, bottom and right edges,
 * together with a BorderSet2, a border style, an href, an identifier and a label. All eight width
 * and offset fields start at Integer.MIN_VALUE, and the getters return them unchanged until a
 * setter runs, so an unset side reads as that value. getOffset and getSideWidth let callers pick a
 * side by its name through the index order of SIDE_NAMES. matchesEntry forwards a side value into
 * the border set and reports whether it was accepted and is visible.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public abstract class BoxEdges {

	/**
	 * getOffset and getSideWidth switch on this index order: 0 top, 1 left, 2 bottom, 3 right.
	 * Reordering the names changes which field each side string reads.
	 */
	public static final StringIndexMap SIDE_NAMES = new StringIndexMap("top", "left", "bottom", "right");

    public RevisionAuthor borderStyle;

	public BorderSet2 attributes;

    public String href;

    public String identifier;

    public String label;

	/**
	 * Integer.MIN_VALUE marks a width or offset that has not been set.
	 */
	public int leftWidth = Integer.MIN_VALUE;

	public int rightWidth = Integer.MIN_VALUE;

	public int topWidth = Integer.MIN_VALUE;

	public int bottomWidth = Integer.MIN_VALUE;

	public int topOffset = Integer.MIN_VALUE;

	public int leftOffset = Integer.MIN_VALUE;

	public int bottomOffset = Integer.MIN_VALUE;

	public int rightOffset = Integer.MIN_VALUE;
    
    public BoxEdges() {
    	// attributes is non-null from construction, so getStyleMap and matchesEntry can use it
    	// straight away.
    	this.attributes = new BorderSet2();
    }
    
    public final String getIdentifier() {
    	return this.identifier;
    }

    public final int getBottomOffset() {
    	return this.bottomOffset;
    }

    public final int getLeftOffset() {
    	return this.leftOffset;
    }

    public final int getRightOffset() {
    	return this.rightOffset;
    }

    public final int getTopOffset() {
    	return this.topOffset;
    }
    
    public final void setIdentifier(String identifier) {
    	this.identifier = identifier;
    }
    
    public final void setRightOffset(int rightOffset) {
    	this.rightOffset = rightOffset;
    }

    public final void setBottomOffset(int bottomOffset) {
    	this.bottomOffset = bottomOffset;
    }

    public final void setLeftOffset(int leftOffset) {
    	this.leftOffset = leftOffset;
    }

    public final void setTopOffset(int topOffset) {
    	this.topOffset = topOffset;
    }
    
    public final void setBottomWidth(int bottomWidth) {
    	this.bottomWidth = bottomWidth;
    }

    public final void setTopWidth(int topWidth) {
    	this.topWidth = topWidth;
    }

    public final void setRightWidth(int rightWidth) {
    	this.rightWidth = rightWidth;
    }

    public final void setLeftWidth(int leftWidth) {
    	this.leftWidth = leftWidth;
    }

	/**
	 * The result is true only when setSide accepts the value and BorderSet2.isVisible passes.
	 * Because of the short-circuit, the value is cast to BorderSpec2 and checked for visibility
	 * only after setSide returns true.
	 */
	public boolean matchesEntry(int side, Object value) {
    	return this.attributes.setSide(side, value) && BorderSet2.isVisible((BorderSpec2) value);
	}
	
	public final void setHref(String href) {
        this.href = href;
	}
	
	/**
	 * For example, "bottom" has index 2 and returns bottomOffset. Any string not found in
	 * SIDE_NAMES falls to the default branch and throws IllegalStateException naming the side.
	 */
	public final int getOffset(String side) {
		switch (SIDE_NAMES.indexOf(side)) {
		case 0:
			return this.topOffset;
		case 1:
			return this.leftOffset;
		case 2:
			return this.bottomOffset;
		case 3:
			return this.rightOffset;
		default:
			throw new IllegalStateException(Text2.format("Unexpected side value '{0}'", side));
		}
	}
	
	/**
	 * Uses the same side lookup as getOffset but returns widths, so an unknown side string also
	 * throws here.
	 */
	public final int getSideWidth(String side) {
		switch (SIDE_NAMES.indexOf(side)) {
		case 0:
			return this.topWidth;
		case 1:
			return this.leftWidth;
		case 2:
			return this.bottomWidth;
		case 3:
			return this.rightWidth;
		default:
			throw new IllegalStateException(Text2.format("Unexpected side value '{0}'", side));
		}
	}

    public final void setLabel(String label) {
    	this.label = label;
    }

	public final void setBorderStyle(RevisionAuthor style) {
		this.borderStyle = style;
	}
	
	public final String getHref() {
        return this.href;
	}
	
	public final RevisionAuthor getBorderStyle() {
		return this.borderStyle;
	}

	public final BorderSet2 getStyleMap() {
		return this.attributes;
	}
	
	public final int getBottomWidth() {
		return this.bottomWidth;
	}
	
	public final int getTopWidth() {
		return this.topWidth;
	}

    public final String getLabel() {
    	return this.label;
    }
}
