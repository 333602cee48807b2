/*
 * An unchecked exception that carries only a message, and it can be caught as
 * IllegalArgumentException.
 */
package app.core;

public final class MalformedInputException extends IllegalArgumentException
{
	public MalformedInputException(String message)
	{
		super(message);
	}
}
