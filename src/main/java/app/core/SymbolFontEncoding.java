/*
 * Builds one static CharMap shared by every instance. It maps three single characters and three
 * Hebrew ranges to codes from 61604 upward.
 */
package app.core;

public final class SymbolFontEncoding extends CodeFilter {
	public static CharMap encodingMap;

	static {
		encodingMap = new CharMap();

		encodingMap.add(8362, 61604);
		encodingMap.add(215, 61610);
		encodingMap.add(247, 61626);

		int i;
		for (i = 0x05b0; i <= 0x05c3; ++i) // hebrew points and punctuation
		{
			// 0x05b0 maps to 61632 and 0x05c3 to 61651, so the next range can start at 61652.
			encodingMap.add(i, 61632 + i - 0x05b0);
		}

		for (i = 0x05f0; i <= 0x05f4; ++i) // hebrew ligatures and punctuation
		{
			encodingMap.add(i, 61652 + i - 0x05f0);
		}

		for (i = 0x05d0; i <= 0x05ea; ++i) // hebrew characters (alef-tav)
		{
			// Alef 0x05d0 becomes 61664 and tav 0x05ea becomes 61690.
			encodingMap.add(i, 61664 + i - 0x05d0);
		}
	}

	public SymbolFontEncoding() {
		super(encodingMap);
	}
}
