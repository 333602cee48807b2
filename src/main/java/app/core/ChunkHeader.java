package app.core;

/**
 * Header of a chunk read from a data stream.
 *
 */
public final class ChunkHeader {

	/**
	 * Start position + chunk size
	 */
	public long endOffset;

	/**
	 * Size including the header
	 */
	public int size;

	/**
	 * Chunk type
	 */
	public int type;

	/**
	 * Access to data
	 */
	public DataStream stream = null;

	/**
	 * Create a chunk header reading from the given stream
	 */
	public ChunkHeader(DataStream stream) {
		super();
		this.stream = stream;
	}

	/**
	 * Get the the size of the data inside
	 */
	public int getDataSize() {
		// Six header bytes are excluded: a size of 20 leaves 14.
		return size - 6;
	}

	/**
	 * Get remaining
	 */
	public int getRemaining() throws Exception {
		long offset = stream.getStream().getPosition();
		// Negative once the stream has moved past the chunk end.
		return (int) (endOffset - offset);
	}

	/**
	 * Skip the data
	 */
	public void skip() throws Exception {
		stream.getStream().writeLong(endOffset);
	}

	/**
	 * Read the header for this command based on the position in the input data
	 * string
	 */
	public void readHeader() throws Exception {

		long offset = stream.getStream().getPosition();

		// The stored count is doubled: a stored 10 gives a size of 20.
		size = 2 * stream.readInt();
		type = stream.readShort() & 0xFFFF;

		// The end is measured from the header start, so size includes the header.
		endOffset = offset + size;

	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

}
