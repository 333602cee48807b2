/*
 * Abstract base for form-field layout boxes. Subclasses supply the field's formula, names, size
 * and state, while this class handles rendering, visibility and packed bounds. render hands the
 * box to the listener's onWindow. Bounds are computed once from the node's page offset and cached
 * in the inherited timeCached and cachedTime fields.
 */
package app.layout;

import app.core.PointPacker;
import java.util.ArrayList;

public abstract class LayoutBox3 extends SubtitleLine
{
	public LayoutBox3(Parent win)
	{
		super(win);
	}

	public abstract String getFormula() throws Exception;

	public abstract int getKind();

	public abstract String getLabelText();

	public abstract long getPackedSize() throws Exception;

	public abstract ArrayList<String> getNames() throws Exception;

	public abstract int getSize() throws Exception;

	public abstract int getOffsetValue() throws Exception;
	public abstract String getTitle();
	public abstract boolean isActive();

	/**
	 * The form field is shown unless its character formatting hides it (hidden text).
	 */
	public boolean isVisible()
	{
		return !getCursor().isHiddenFlag();
	}

	@Override
	public final void render(Listener listener) throws Exception
	{
		listener.onWindow(this);
	}

	@Override
	public final long getPackedBounds() throws Exception
	{
		if (!timeCached)
		{
			node.getOwnerNode();
			long start = node.getOffsetToPage();
			// The offset's low 32 bits give x and its high 32 bits give y. y is extended by the
			// node's measured size and effective level, and both are divided by 1000, so an x of
			// 2500 becomes 2.5.
			cachedTime = PointPacker.packFloats((float)((int)start) / 1000,
					((float)(((int)(start >> 32)) + node.measureSize() + ((LayoutNode7)node).getEffectiveLevel())) / 1000);
			timeCached = true;
		}
		return cachedTime;
	}

	public float getDurationSeconds() throws Exception
	{
		// Content width in thousandths, converted to seconds: a width of 1500 gives 1.5.
		return (((LayoutBox)node).getMetrics().contentWidth) / 1000.0F;
	}
}
