/*
 * Writes the start and end of a protected range as RTF groups holding \*\protstart or \*\protend.
 * Both carry the reference text from encodeRangeRef, so a start and end for the same node produce
 * matching text.
 */
package app.layout;

import app.core.StringUtils;

public final class ProtectedRangeWriter
{
	public static void writeRangeEnd(ReaderContext out, LevelStyle style)
			throws Exception
	{
		ElementNode node = style.getStyleRef();
		RtfWriter2 w = out.getCharMap();
		// Nothing is written when the style has no style node.
		if (node != null)
		{
			w.openGroup();
			w.writeIfValid("\\*\\protend");
			w.writeTextPlain(encodeRangeRef(out, node));
			w.closeBrace();
		}
	}
	
	public static String encodeRangeRef(ReaderContext out, ElementNode node)
	{
		// The index is cut to 16 bits and written high byte first; index 258 gives bytes 1 then 2.
		short num = (short)node.getIndex();
		String tracking = new String(StringUtils.byteToHex((byte)(num >> 8)));
		String hexString = tracking + new String(StringUtils.byteToHex((byte)(num & 0xFF)));
		String trackingStr = null;
		// Named nodes use their 1-based position in the style list (the name is added if missing)
		// followed by "00"; unnamed nodes use the code name of their length.
		if (StringUtils.hasText(node.getName()))
		{
			byte styleNum = (byte)(out.getStyles().addOrIndex(node.getName()) + 1);
			// The position is kept to one byte, so a position of 256 is written as 0.
			int val = 0xFF & styleNum & 0xFF;
			trackingStr = new String(StringUtils.byteToHex((byte)val)) + "00";
		}
		else
		{
			trackingStr = RtfKeywords.hexCodeName(node.getLength2());
		}
		// The reference is the prefix, then "0100", then the two index bytes, then "0000".
		return trackingStr + "0100" + hexString + "0000";
	}
	
	public static void writeRangeStart(ReaderContext out, ElementNode node)
			throws Exception
	{
		RtfWriter2 w = out.getCharMap();
		w.openGroup();
		w.writeIfValid("\\*\\protstart");
		w.writeTextPlain(encodeRangeRef(out, node));
		// Marked nodes also carry first and last column values taken from their low and high bits.
		if (node.isMarked())
		{
			w.writeControlText("\\bkmkcolf", node.getLowBits());
			w.writeControlText("\\bkmkcoll", node.getHighBits());
		}
		w.closeBrace();
	}
}
