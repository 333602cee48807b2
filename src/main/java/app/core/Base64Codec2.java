package app.core;

public final class Base64Codec2 extends CustomCharset {
	/**
	 * Constructor
	 * 
	 * @param name
	 *            Charset name
	 * @param aliases
	 *            Charset aliases
	 */

	public Base64Codec2(String name, String aliases[]) {

		// The 64-character alphabet ends with '+' and ',' rather than '/'.
		super(name, aliases, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,");
	}

	/**
	 * Tests if codepoint is valid
	 * 
	 * @param ch
	 *            Codepoint
	 * @return True if codepoint is valid
	 */

	@Override
	public final boolean isValidChar(char ch) {
		// '&' is rejected even though it lies in the printable range below; it is also the default
		// byte.
		if (ch == '&')
			return false;

		return (ch >= 0x20 && ch <= 126);
	}

	/**
	 * Gets replacement byte
	 * 
	 * @return Replacement byte
	 */

	@Override
	public final byte getReplacementByte() {
		return '-';
	}
	
	@Override
	public final byte getDefaultByte() {
		return '&';
	}
}
