package app.core;

public final class ShortFlags {
	/**
	 * The short containing the flags
	 */

	public short bts;

	/**
	 * Returns the bits as an integer
	 * 
	 * @return Unsigned integer of bits
	 */

	public final int unsignedBits() {
		// The mask stops sign extension: bts (short)0x8000 gives 32768, not -32768.
		return bts & 0xFFFF;
	}

	/**
	 * Extract flag
	 * 
	 * @param start
	 *            Starting bit (0 to 15). 0 is the leftmost bit,
	 * @param end
	 *            Ending bit (start to 15).
	 * @return Bit value
	 */

	public final int extractBits(int start, int end) {
		// Bit 0 is the most significant. The wanted bits are shifted to the top of 16 bits,
		// masked, then shifted down. For bts 0x12AB, start 8 and end 15: 0xAB00 shifted right 8
		// gives 0xAB.
		return ((bts & 0xFFFF) << start & 0xFFFF) >> 15 - (end - start);
	}

	/**
	 * Returns the value of bits 8 to 15 (0 is leftmost, 15 is rightmost).
	 * 
	 * @return Value of bits 8 to 15
	 */

	public final int highByte() {
		// For bts 0x12AB this returns 0xAB.
		return extractBits(8, 15);
	}

	/**
	 * Returns whether or not bit set
	 * 
	 * @param offset
	 *            Offset into bit group, where bit 0 is the leftmost bit
	 * @return <b>true</b> if bit set
	 */

	public final boolean testBit(int offset) {
		// Offset counts from the most significant bit: offset 0 tests 0x8000, offset 1 tests
		// 0x4000.
		return BitUtil.anyBitsSetShort(bts, (short) (1 << 15 - offset));
	}

	/**
	 * Is the second bit set to true? (0 is leftmost, 15 is rightmost).
	 * 
	 * @return Whether or not flag is set
	 */

	public final boolean isFlag1() {
		return testBit(1);
	}

	/**
	 * Is the fifth bit set to true? (0 is leftmost, 15 is rightmost).
	 * 
	 * @return Whether or not flag is set
	 */

	public final boolean isFlag4() {
		return testBit(4);
	}

	/**
	 * Is the fourth bit set to true? (0 is leftmost, 15 is rightmost).
	 * 
	 * @return Whether or not flag is set
	 */

	public final boolean isFlag3() {
		return testBit(3);
	}

	/**
	 * Reads the flag from the reader
	 * 
	 * @param fdr
	 *            Reader
	 * @throws Exception
	 *             if unable to read properly
	 */

	public final void readFrom(FontDataReader fdr) throws Exception {
		bts = fdr.readShort();
	}
}
