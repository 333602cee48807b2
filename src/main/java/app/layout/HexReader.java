/*
 * Reads binary values from a string of hex digits, two characters per byte with the high digit
 * first, moving position forward as it goes; multibyte values are little-endian.
 */
package app.layout;

import app.core.StringUtils;

public final class HexReader {
	public String hex;
	public int position;

	public HexReader(String input) {
		hex = input;
	}

	public final int readNibble() {
		if (position == hex.length()) {
			return -1;
		}

		return StringUtils.hexDigitValue(hex.charAt(position++));
	}

	public final byte readByte() {
		byte result = 0;
		// For "3f" the first digit gives 0x30 and the second 0x0f, ORed to 0x3f.
		result |= (byte) (readNibble() << 4);
		result |= (byte) readNibble();
		return result;
	}

	public final short readShort() {
		//Converts from little-endian.
		short result = 0;
		// Masking with 0xff stops a negative byte from filling the high bits; "3412" yields
		// 0x1234.
		result |= (short) (readByte() & 0xff);
		result |= (short) ((readByte() & 0xff) << 8);
		return result;
	}

	public final int readInt() {
		//Converts from little-endian.
		var result = 0;
		result |= readByte() & 0xff;
		result |= (readByte() & 0xff) << 8;
		result |= (readByte() & 0xff) << 16;
		result |= (readByte() & 0xff) << 24;
		return result;
	}

	public final byte[] readBytes(int count) {
		var result = new byte[count];

		for (var i = 0; i < count; i++) {
			result[i] = readByte();
		}

		return result;
	}

	public final byte[] readAllBytes() {
		// Sized from the whole string at two characters per byte, so 8 characters give 4 bytes.
		var result = new byte[hex.length() / 2];

		for (var i = 0; i < result.length; i++) {
			result[i] = readByte();
		}

		return result;
	}
}
