/*
 * Flags fixed at construction from a Spacing and an optional DrawingShape. With a null shape,
 * enabled, visible and empty stay false. empty needs both text content and a wrap distance of 0.
 * modified is true when the primary or secondary of source has a type other than 0. source must
 * not be null, because the constructor reads it.
 */
package app.layout;

import app.core.Spacing;

public final class SectionFlags {
	public boolean enabled;
	public boolean visible;
	public boolean empty;
	public Spacing source;
	public boolean modified;

	public SectionFlags(Spacing source, DrawingShape shape) {
		if (shape != null) {
			this.enabled = shape.hasTextContent();
			this.visible = shape.isTextRotated();
			this.empty = (shape.hasTextContent()
					&& shape.getWrapDistance() == 0);
		}
		this.source = source;
		this.modified = (this.source.getPrimary().getType() != 0
				|| this.source.getSecondary().getType() != 0);
	}

	public final Spacing getSource() {
		return this.source;
	}

	public final boolean isModified() {
		return this.modified;
	}

	public final boolean isEmpty() {
		return this.empty;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
}
