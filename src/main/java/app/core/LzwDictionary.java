package app.core;

/**
 * LZW string table with a hashed lookup of (prefix code, byte) pairs.
 */
public final class LzwDictionary {

	private static final int LZW_BUF_LEN = 4096;
	private static final int LZW_HASH_LEN = 9973;
	public byte[] prefixBytes;
	public short[] prefixCodes;
	public int[] lengths;
	public short[] hashTable;
	public short nextCode;

	public static int hash(short key, byte ch) {
		// The byte is sign-extended before the shift and the result is masked to 16 bits: key -1
		// with byte 0 gives 65535 % 9973 = 5697.
		return ((key ^ (((short) ch) << 8)) & 0xFFFF) % LZW_HASH_LEN;
	}

	/**
	 * Create an empty dictionary.
	 */
	public LzwDictionary() {
		this.prefixBytes = new byte[LZW_BUF_LEN];
		this.prefixCodes = new short[LZW_BUF_LEN];
		this.lengths = new int[LZW_BUF_LEN];
		this.hashTable = new short[LZW_HASH_LEN];
	}

	/**
	 * Clear the table and add the (1 << initCodeLen) + 2 root codes.
	 */
	public final void reset(int initCodeLen) {
		this.nextCode = 0;
		for (int i = 0; i < LZW_HASH_LEN; i++) {
			hashTable[i] = -1;
		}
		// initCodeLen 8 gives 258 root codes.
		int initCodes = (1 << initCodeLen) + 2;
		for (int i = 0; i < initCodes; i++) {
			add((short) -1, (byte) i);
		}
	}

	public final int add(short prefixCode, byte ch) {
		// A full table of 4096 codes returns 0xFFFF and adds nothing.
		if (this.nextCode >= LZW_BUF_LEN) {
			// table is full
			return 0xFFFF;
		}
		// probe for a free hash slot
		int code = hash(prefixCode, ch);
		while (this.hashTable[code] != -1) {
			// 9973 is prime and holds at most 4096 entries, so stepping by 2039 always reaches a
			// free slot.
			code = (code + 2039) % LZW_HASH_LEN;
		}
		this.hashTable[code] = this.nextCode;
		this.prefixBytes[this.nextCode] = ch;
		if (prefixCode == -1) {
			// root code -> no prefix, length 1
			this.prefixCodes[this.nextCode] = (short) -1;
			this.lengths[this.nextCode] = 1;
		} else {
			this.prefixCodes[this.nextCode] = prefixCode;
			this.lengths[this.nextCode] = this.lengths[prefixCode] + 1;
		}
		this.nextCode++;
		return this.nextCode - 1;
	}
}
