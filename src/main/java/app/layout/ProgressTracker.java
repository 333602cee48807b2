/*
 * Adds the amount elapsed since startTime, scaled by 1/1048576, to a shared counter.
 */
package app.layout;

public final class ProgressTracker
{
	public long startTime;

	public ProgressTracker(long startTime)
	{
		this.startTime = startTime;
	}

	public final void reportProgress(long now)
	{
		long bytesRead = now - startTime;
		// For example, a difference of 2097152 adds 2.0.
		double MBRead = bytesRead / (1024.0 * 1024.0);
		ThrottledCounter.getInstance().add(MBRead);
	}
}
