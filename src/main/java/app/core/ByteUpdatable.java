/*
 * ExtendedDigest subtype that restates its single-byte and byte-range update methods.
 */
package app.core;

public interface ByteUpdatable extends ExtendedDigest {
	@Override
	void update(byte b);

	@Override
	void update(byte[] input, int inOff, int len);
}
