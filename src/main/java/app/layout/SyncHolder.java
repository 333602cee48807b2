package app.layout;

import app.core.FallbackSettings;

/**
 * Holder that provides synchronized access to settings.
 */
public class SyncHolder
{
	/** Current settings */
	public FallbackSettings state = FallbackSettings.load();
	/** Lock object for synchronization */
	public Object lock;
	/** The associated cache registry */
	public CacheRegistry owner;

	/**
	 * Creates a new settings holder.
	 *
	 * @param lock the synchronization lock
	 * @param coll the associated cache registry
	 */
	public SyncHolder(Object lock, CacheRegistry coll)
	{
		this.lock = lock;
		this.owner = coll;
	}

	/**
	 * Returns the settings state with synchronization.
	 *
	 * @return the settings
	 */
	public final FallbackSettings getState()
	{
		// Only this read takes the lock; writers to the public field need the same lock to be
		// ordered with it.
		synchronized(lock)
		{
			return state;
		}
	}
}
