/*
 * Declares a contract with two operations on byte arrays: produce and consume.
 */
package app.core;

public interface ByteSink2
{
	void produce(byte[] bytes);

	void consume(byte[] bytes);
}
