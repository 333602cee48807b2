/*
 * Byte sink written either in sequence or at a given long offset.
 */
package app.core;

public interface BufferWriter {
	void writeBytes(byte[] data);

	void writeAt(long offset, byte[] data);
}
