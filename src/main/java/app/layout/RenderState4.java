package app.layout;

/**
 * Flags default to false; the constructor sets only the shape, context and transform.
 */
public final class RenderState4
{
	public boolean hidden;
	public boolean locked;
	public LayoutConverter shape;
	public CompatibilitySettings context;
	public DrawingState transform;
	public boolean selected;
	public boolean highlighted;
	public boolean modified;
	public boolean dirty;
	public boolean propertyMap;

	public RenderState4(LayoutConverter shape, CompatibilitySettings context, DrawingState transform) {
		this.shape = shape;
		this.context = context;
		this.transform = transform;
	}

	public final CompatibilitySettings getContext() {
		return context;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * This flag is stored on the shape, not in this object.
	 */
	public final void setShapeFlag(boolean value) {
		shape.setPreserveFlag(value);
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public final boolean isLocked() {
		return locked;
	}
	public final boolean isHidden() {
		return hidden;
	}
	public final LayoutConverter getShape() {
		return shape;
	}
	public final boolean isSelected() {
		return selected;
	}
	public final DrawingState getTransform() {
		return transform;
	}

	/**
	 * Whether any text built so far may break; SpanBuilder ORs each line builder's result into it.
	 */
	public final boolean isModified() {
		return modified;
	}
	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * On between a HYPERLINK field's start and its separator.
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * On inside a type-13 field or under an ancestor of that kind.
	 */
	public final void setPropertyMap(boolean propertyMap) {
		this.propertyMap = propertyMap;
	}
}
