/*
 * Converts between bytes and hex text. writeRange encodes each byte as two lower-case digits.
 * writeBytes and writeString decode digit pairs into bytes, and they allow spaces, tabs, carriage
 * returns and line feeds before either digit of a pair. The decode table is built from the digit
 * table in the constructor. It maps each ASCII code to its digit value or to -1.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes bytes as lower case hex digits and decodes hex text, skipping
 * whitespace between digits.
 */
public final class HexCodec implements StreamEncoder {

	public final byte[] hexDigits = new byte[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',	'f'};

	/**
	 * This table is indexed by character code. Every entry is -1 except the sixteen hex digits,
	 * which are accepted in either case.
	 */
	public final byte[] decodeTable = new byte[128];

	public HexCodec() {
		initDecodeTable();
	}

	@Override
	public final int writeBytes(byte[] buff, int len, OutputStream stream) throws IOException {
		// Trailing whitespace is trimmed first, so blank characters at the end never start another
		// pair.
		int end = 0 + len;
		while (end > 0 && isWhitespace((char) buff[end - 1])) end--;
		int i = 0;
		int n = 0;
		while (i < end) {
			while (i < end && isWhitespace((char) buff[i])) i++;
			byte mark = decodeTable[buff[i++]];
			while (i < end && isWhitespace((char) buff[i])) i++;
			byte nextByte = decodeTable[buff[i++]];
			// Invalid characters decode to -1. OR-ing the two values is therefore negative exactly
			// when either one is invalid.
			if ((mark | nextByte) < 0) throw new IOException("invalid characters encountered in Hex data");	
			// For example, '4' followed by 'F' gives (4 << 4) | 15 = 0x4F.
			int ch = (mark << 4) | nextByte;
			stream.write(ch);
			n++;
		}
		// The return value counts decoded bytes, not characters read.
		return n;
	}

	@Override
	public final int writeString(String in, OutputStream stream) throws IOException {
		int end = in.length();
		while (end > 0 && isWhitespace(in.charAt(end - 1))) end--;
		int i = 0;
		int n = 0;
		while (i < end) {
			while (i < end && isWhitespace(in.charAt(i))) i++;
			byte mark = decodeTable[in.charAt(i++)];
			while (i < end && isWhitespace(in.charAt(i))) i++;
			byte nextByte = decodeTable[in.charAt(i++)];
			if ((mark | nextByte) < 0) throw new IOException("invalid characters encountered in Hex string");
			int ch = (mark << 4) | nextByte;
			stream.write(ch);
			n++;
		}
		return n;
	}

	@Override
	public final int writeRange(byte[] in, int off, int len, OutputStream stream) throws IOException {
		for (int i = off; i < off+len; i++) {
			int mark = in[i] & 0xff;
			stream.write(hexDigits[mark >>> 4]);
			stream.write(hexDigits[mark & 0x0f]);
		}
		// Each byte becomes two digits, so 0xA7 writes 'a' then '7'. The return value is the
		// number of characters written.
		return len * 2;
	}
	
	public final void initDecodeTable() {
		int i;
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = (byte) -1;
		}
		for (i = 0; i < hexDigits.length; i++) {
			decodeTable[hexDigits[i]] = (byte) i;
		}
		// The upper-case letters copy the lower-case values, so 'A' and 'a' both decode to 10.
		decodeTable['A'] = decodeTable['a']; //accept upper case hex digits too
		decodeTable['B'] = decodeTable['b'];
		decodeTable['C'] = decodeTable['c'];
		decodeTable['D'] = decodeTable['d'];
		decodeTable['E'] = decodeTable['e'];
		decodeTable['F'] = decodeTable['f'];
	}

	public static boolean isWhitespace(char c) {
		return c == '\n' || c == '\r' || c == '\t' || c == ' ';
	}

}
