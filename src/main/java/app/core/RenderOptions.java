/*
 * A mutable bag of rendering settings with plain accessors. No setter checks its value, so start,
 * end, count and offset accept any int, and ratio and width accept any float.
 */
package app.core;

public final class RenderOptions {

	public float ratio;
	public float width;
	public boolean enabled;
	public boolean dirty;
	public int start;
	public int end;
	public int count;
	public int offset;

	public final float getRatio() { return ratio; }

	public final int getStart() { return start; }

	/**
	 * Only sets the flag; nothing in this class clears it.
	 */
	public final void markDirty() { dirty = true; }

	public final boolean isEnabled() { return enabled; }

	public final int getCount() { return count; }

	public final float getWidth() { return width; }

	public final void setCount(int value) { count = value; }

	public final void setOffset(int value) { offset = value; }

	public final void setStart(int value) { start = value; }

	public final void setEnd(int value) { end = value; }

	public final void setEnabled(boolean value) { enabled = value; }

	public final void setWidth(float value) { width = value; }

	public final void setRatio(float value) { ratio = value; }
}
