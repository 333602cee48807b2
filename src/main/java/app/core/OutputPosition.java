package app.core;

import java.io.IOException;

public abstract class OutputPosition
{
	public abstract int read(byte[] buffer, int index, int count) throws Exception;

	public abstract int readUnsigned() throws Exception;

	public abstract void write(byte[] buffer, int index, int count) throws Exception;

	public abstract void writeByte(byte value) throws Exception;

	public abstract void flush() throws Exception;

	/**
	 * Sets the length of the stream; the position is set by writeLong.
	 */
	public abstract void seek(long offset) throws Exception;

	public abstract long getPosition() throws Exception;

	public abstract long getLength() throws Exception;

	public abstract boolean isReadable() throws Exception;

	/**
	 * Moves the position relative to value (0 start, 1 current position, 2 end) and returns it.
	 */
	public abstract long align(long offset, int value) throws Exception;

	public abstract boolean isAtEnd() throws Exception;

	public abstract void close() throws IOException;

	/**
	 * Sets the position.
	 */
	public abstract void writeLong(long offset) throws Exception;
}
