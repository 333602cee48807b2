package app.layout;

/**
 * Declares one write to a StreamHolder that may throw.
 */
public interface Writable
{
	void write( StreamHolder o ) throws Exception;
}
