/*
 * Holds the placement data for one drawing frame: a start and end offset, a hidden flag, an
 * anchoring page setup and a bounds object. The public fields and the accessors read and write the
 * same values with no checks.
 */
package app.layout;

public final class DrawingFrame {

	public int startOffset;
	public int endOffset;
	public boolean hidden;
	public PageSetup anchor;
	public RenderContext2 bounds;

	/**
	 * bounds is created here so getBounds never returns null on a new frame, while anchor stays
	 * null until setAnchor is called.
	 */
	public DrawingFrame() {
		bounds = new RenderContext2();
		hidden = false;
	}

	public final int getEndOffset() {
		return endOffset;
	}

	public final int getStartOffset() {
		return startOffset;
	}

	public final void setEndOffset(int value) {
		endOffset = value;
	}

	public final void setStartOffset(int value) {
		startOffset = value;
	}

	public final void setHidden(boolean value) {
		hidden = value;
	}

	public final void setAnchor(PageSetup value) {
		anchor = value;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final RenderContext2 getBounds() {
		return bounds;
	}

	public final PageSetup getAnchor() {
		return anchor;
	}
}
