package app.core;

/**
 * Utility operations for block.
 */
public final class BlockUtil {

	/**
	 * Converts size in sectors to index in the table.
	 *
	 * @param sectors the sector count
	 * @param isLargeSector true if large sector
	 * @return index in the table
	 */
	public static int unitsToIndex(long sectors, boolean isLargeSector) {
		// Example: 1024 large sectors give index 1; 128 small sectors give index 2.
		return (int) (isLargeSector ? sectors / 512L - 1L : sectors / 64L);
	}

	/**
	 * Writes padding until the sink position is aligned to a full block boundary.
	 *
	 * @param writer the writer
	 * @throws Exception
	 */
	public static void padToBlock(BinaryWriter writer) throws Exception {

		// Writes -1 ints until the position is a multiple of 512. An already aligned position
		// writes nothing.
		while (writer.getSink().getPosition() % 512L != 0L) {
			writer.writeInt(-1);
		}
	}

	/**
	 * Converts index in the table to position in file in bytes.
	 *
	 * @param index the i/o index
	 * @param isLargeSector true if large sector
	 * @return unsigned position
	 */
	public static long indexToOffset(int index, boolean isLargeSector) {
		// The index is read as unsigned. In large mode it is shifted by one, so index 1 gives
		// (1+1)*512=1024. The product is cut to 32 bits.
		long unsigned = (index & 0xFFFFFFFFL) + 1L;
		if (!isLargeSector) {
			unsigned = index & 0xFFFFFFFFL;
		}

		return (int) (unsigned * (isLargeSector ? 512L : 64L)) & 0xFFFFFFFFL;
	}
}
