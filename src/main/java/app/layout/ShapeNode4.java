/*
 * Node data built on NamedElement2: an index, a StyleProperties2 that starts empty, an optional
 * TextProperties2 geometry, a visibility flag and an opacity that starts at 0. cloneGeometry
 * merges a given geometry with the node's own.
 */
package app.layout;

public class ShapeNode4 extends NamedElement2 {
	public int index;
	public StyleProperties2 properties;
	public TextProperties2 geometry;
	public boolean visible;
	public double opacity;

	public ShapeNode4() {
		properties = new StyleProperties2();
		opacity = 0;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	/** Copies the given geometry and layers this node's own geometry onto it. */
	public final TextProperties2 cloneGeometry(TextProperties2 _g) {
		// Example: with both present, _g is cloned and this node's geometry is copied over it;
		// with only one present, that one is cloned; with neither, a new empty TextProperties2 is
		// returned, so the result is never null.
		TextProperties2 copy = null;
		if (_g != null) {
			copy = (TextProperties2)_g.cloneDetached();
		}
		if (geometry != null) {
			if (copy == null) {
				copy = (TextProperties2)geometry.cloneDetached();
			} else {
				geometry.copyAttributesTo(copy);
			}
		}
		if (copy == null) {
			copy = new TextProperties2();
		}
		return copy;
	}

	public final void setGeometry(TextProperties2 geometry) {
		this.geometry = geometry;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setProperties(StyleProperties2 properties) {
		this.properties = properties;
	}

	public final void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public final StyleProperties2 getProperties() {
		return properties;
	}

	public final TextProperties2 getGeometry() {
		return geometry;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final double getOpacity() {
		return opacity;
	}
}
