package app.core;

import java.io.IOException;

/**
 * A stream of bytes with a position and a length. The position is read by getPosition and set by
 * writeLong (or moved relative to the start, position or end by align); the length is read by
 * getLength and set by seek. Reads and writes start at the position and move it.
 */
public abstract class OutputPosition
{
	public abstract int read(byte[] buffer, int index, int count) throws Exception;

	public abstract int readUnsigned() throws Exception;

	public abstract void write(byte[] buffer, int index, int count) throws Exception;

	public abstract void writeByte(byte value) throws Exception;

	public abstract void flush() throws Exception;

	/**
	 * Sets the length of the stream (a longer stream is filled with zeros, a shorter one cut);
	 * it does not move the position except back to a shorter end. The position is set by writeLong.
	 */
	public abstract void seek(long offset) throws Exception;

	/**
	 * The offset of the next byte read or written, from the stream's start.
	 */
	public abstract long getPosition() throws Exception;

	/**
	 * The number of bytes in the stream.
	 */
	public abstract long getLength() throws Exception;

	public abstract boolean isReadable() throws Exception;

	/**
	 * Moves the position relative to value (0 start, 1 current position, 2 end) and returns it.
	 */
	public abstract long align(long offset, int value) throws Exception;

	public abstract boolean isAtEnd() throws Exception;

	public abstract void close() throws IOException;

	/**
	 * Sets the position (the offset from the stream's start); the length is set by seek.
	 */
	public abstract void writeLong(long offset) throws Exception;
}
