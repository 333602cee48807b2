/*
 * Holds the flags for a FilterStream: a position, an integer state code, and locked, dirty,
 * enabled and visible booleans, each with a plain getter and setter. Enabled and visible start
 * true, and the other flags start false or zero.
 */
package app.core;

// Class: GraphicsState

public final class GraphicsState implements Cloneable
{
	// Fields
	public boolean locked;
	public boolean dirty;
	public int position = 0;
	public int state = 0;
	public boolean enabled = true;
	public boolean visible = true;
	public FilterStream source;

	// Constructors
	public GraphicsState(FilterStream source)
	{
		this.source = source;
	}

	// Methods
	public final int getPosition()
	{
		return this.position;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}

	public final boolean isLocked()
	{
		return this.locked;
	}

	public final boolean isDirty()
	{
		return this.dirty;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final boolean isAtStart()
	{
		// Position 0 is treated as the start of the source.
		return this.position == 0;
	}

	public final boolean isStateClear()
	{
		return this.state == 0;
	}

	public final boolean isStateActive()
	{
		int state = this.state;
		// States 0 and 1 both count as active, while isStateClear accepts only 0.
		return state == 0 || state == 1;
	}

	public final FilterStream getSource()
	{
		return this.source;
	}
}
