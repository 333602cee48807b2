/*
 * Converts between strings, chars and bytes without charset objects. Each byte maps to the char of
 * the same value, 0 to 255, ASCII letters change case by a fixed offset, and UTF-8 is decoded by
 * hand in a sizing pass followed by a filling pass. The platform line separator is read once, when
 * the class loads.
 */
package app.core;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class StringUtil {
	public static String lineSeparator;
	
	static {
		// If the privileged property read throws, the formatter's %n is tried next, and a bare
		// newline is the last resort.
		try {
			lineSeparator = AccessController.doPrivileged(new PrivilegedAction<String>() {
				@Override
				public final String run() {
					return System.getProperty("line.separator");
				}
			});
		} catch (Exception ex) {
			try {
				lineSeparator = String.format("%n");
			} catch (Exception ex2) {
				lineSeparator = "\n";
			}
		}
	}
	
	/**
	 * Keeps only the low 8 bits of each char, so a char above 0xFF, such as 0x101, becomes byte
	 * 0x01.
	 */
	public static byte[] toBytes(String s) {
		byte[] out = new byte[s.length()];
		for (int i = 0; i != out.length; i ++)
			out[i] = (byte)s.charAt(i);
		return out;
	}
	
	/**
	 * Only A to Z change, and when nothing changes the argument itself is returned rather than a
	 * new String.
	 */
	public static String toLowerAscii(String in) {
		char[] ch = in.toCharArray();
		boolean changed = false;
		for (int i = 0; i != ch.length; i ++) {
			char c = ch[i];
			if (('A' <= c) && ('Z' >= c)) {
				ch[i] += 'a' - 'A';
				changed = true;
			}
		}
		return changed ? new String(ch) : in;
	}
	
	public static String toUpperAscii(String in) {
		char[] ch = in.toCharArray();
		boolean changed = false;
		for (int i = 0; i != ch.length; i ++) {
			char c = ch[i];
			if (('a' <= c) && ('z' >= c)) {
				ch[i] -= 'a' - 'A';
				changed = true;
			}
		}
		return changed ? new String(ch) : in;
	}
	
	/**
	 * Masking with 0xff turns the signed byte -23 into char 0xE9, not the sign-extended 0xFFE9.
	 */
	public static char[] toChars(byte[] bs) {
		char[] cs = new char[bs.length];
		for (int i = 0; i != cs.length; i ++)
			cs[i] = (char)(bs[i] & 0xff);
		return cs;
	}

	public static String decodeLatin1(byte[] buf) {
		return new String(toChars(buf));
	}
	
	public static String decodeUtf8(byte[] buf) {
		// The first pass only sizes the output, counting a lead byte of 0xF0 or above twice
		// because it becomes a surrogate pair. Both passes must classify bytes the same way, or
		// chars is sized wrong. Input is expected to hold complete sequences.
		int outSize = 0;
		for (int i = 0; i < buf.length; outSize ++)
			if ((buf[i] & 0xf0) == 0xf0) { // this will cause a surrogate pair
				outSize ++;
				i += 4;
			} else if ((buf[i] & 0xe0) == 0xe0) {
				i += 3;
			} else if ((buf[i] & 0xc0) == 0xc0) {
				i += 2;
			} else {
				i += 1;
			}
		char[] chars = new char[outSize];
		int outPos = 0;
		for (int pos = 0; pos < buf.length;) {
			char ch;
			if ((buf[pos] & 0xf0) == 0xf0) { // this will cause a surrogate pair
				int unicode = ((buf[pos] & 0x7) << 18) | ((buf[pos + 1] & 0x3f) << 12) |
						((buf[pos + 2] & 0x3f) << 6) | (buf[pos + 3] & 0x3f);
				// Example: code point 0x10000 becomes 0 after the subtraction, so the high
				// surrogate is 0xD800 and the low one, stored after it, is 0xDC00.
				unicode -= 0x10000;
				ch = (char)((unicode & 0x3ff) + 0xdc00);
				chars[outPos] = (char)((unicode >> 10) | 0xd800);
				outPos ++;
				pos += 4;
			} else if ((buf[pos] & 0xe0) == 0xe0) {
				ch = (char)(((buf[pos] & 0xf) << 12) | ((buf[pos + 1] & 0x3f) << 6) | (buf[pos + 2] & 0x3f));
				pos += 3;
			} else if ((buf[pos] & 0xd0) == 0xd0) {
				ch = (char)(((buf[pos] & 0x1f) << 6) | (buf[pos + 1] & 0x3f));
				pos += 2;
			} else if ((buf[pos] & 0xc0) == 0xc0) {
				// Example: bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
				ch = (char)(((buf[pos] & 0x1f) << 6) | (buf[pos + 1] & 0x3f));
				pos += 2;
			} else {
				ch = (char)(buf[pos] & 0xff);
				pos ++;
			}
			chars[outPos ++] = ch;
		}
		return new String(chars);
	}
}
