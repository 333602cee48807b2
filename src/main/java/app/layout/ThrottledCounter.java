package app.layout;

/**
 * Process-wide total of the megabytes that documents loaded and saved have read or written.
 * Loads and saves on several threads add to it, so every update takes the lock.
 */
public final class ThrottledCounter
{
	public static final ThrottledCounter instance = new ThrottledCounter();

	// Nothing in the project reads the total yet; ProgressTracker only adds to it.
	public double total;

	public static ThrottledCounter getInstance()
	{
		return instance;
	}

	public final synchronized void add(double megabytes)
	{
		total += megabytes;
	}
}
