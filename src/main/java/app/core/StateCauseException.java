/*
 * IllegalStateException that keeps its cause in its own field and returns it from getCause.
 */
package app.core;

public final class StateCauseException extends IllegalStateException
{
	public Throwable cause;

	public StateCauseException(String message, Throwable cause)
	{
		super(message);
		this.cause = cause;
	}

	@Override
	public final Throwable getCause()
	{
		return this.cause;
	}
}
