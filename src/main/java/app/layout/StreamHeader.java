package app.layout;

import app.core.BinaryReader;

/**
 * A stream whose flags are read from a fixed offset after the start position.
 */
public abstract class StreamHeader {
	/**
	 * The underlying stream.
	 */
	public BinaryReader stream;

	public long startPos;

	public int flags;

	/**
	 * Initializes a new instance of the StreamHeader class,
	 *     with the specified underlying stream.
	 * @param stream the underlying stream being used
	 */
	public StreamHeader(BinaryReader stream) throws Exception {
		this.stream = stream;

		// Captured before any seek. Both the flag read and the restore below depend on this
		// position.
		startPos = stream.getStream().getPosition();

		//----------------------------------------------------
		// Read the byte 511 bytes past the start position,
		// then seek back to the start position
		//----------------------------------------------------

		stream.getStream().align(511L, 1);
		// The mask turns the signed byte into 0..255, so flags is never negative.
		this.flags = stream.readByte() & 0xff;
		// Returns to the start, so later reads begin where the stream stood before construction.
		stream.getStream().align(startPos, 0);
	}

	public final BinaryReader getStream() {
		return stream;
	}

	public final int getFlags() {
		return flags;
	}

	public final long getStartPosition() {
		return startPos;
	}
}
