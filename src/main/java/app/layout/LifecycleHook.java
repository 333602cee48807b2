/*
 * Calls endUpdate on the target when constructed and beginUpdate when executed, pairing the two
 * calls around the hook's lifetime.
 */
package app.layout;

import app.core.ThrowingRunnable;

public final class LifecycleHook implements ThrowingRunnable
{
	public app.layout.Document3 target;

	public LifecycleHook(app.layout.Document3 target)
	{
		this.target = target;
		target.endUpdate();
	}

	@Override
	public final void execute()
	{
		this.target.beginUpdate();
	}
}
