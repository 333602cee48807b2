package app.core;

/**
 * A pair of bytes
 */

public final class BytePair {
	/**
	 * First byte value
	 */
	public byte first;

	/**
	 * Second byte value
	 */
	public byte second;
}
