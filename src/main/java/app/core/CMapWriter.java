package app.core;

/**
 * Writes CMap instances to the underlying PDF output stream. 
 * Subclasses supply the mapping body.
 */
public abstract class CMapWriter {
	
	public boolean twoByte;
	
	public CMapWriter(boolean fontIs16Bit) {
		this.twoByte = fontIs16Bit;
	}	
	
	public abstract void writeBody(PdfWriter out) throws Exception;
	
	/**
	 * Utility method to format a Unicode character for a CMap entry.
	 */
	public final static String formatCharCode(int codePoint) {	
		// Code points above U+FFFF become a surrogate pair, written as two hex groups back to
		// back.
		String uchar = Utf16.codePointToString(codePoint);
		String hex1 = CharUtil.fromChar(uchar.charAt(0));
	    String hex2 = uchar.length() > 1 ? CharUtil.fromChar(uchar.charAt(1)) : "";
		return Text2.format("{0}{1}", hex1, hex2);
	}

	/**
	 * Writes the CMap header, body and trailer to the
	 * output stream. 
	 */
	public final void writeCMap(PdfWriter out, String uniqueName) throws Exception {	
		// Fixed order: header, codespace range, subclass body, then trailer. writeBody output must
		// fit between endcodespacerange and endcmap.
		out.writeLine("/CIDInit /ProcSet findresource begin");
		out.writeLine("11 dict begin");
		out.writeLine("begincmap");
		out.writeLine("/CIDSystemInfo");
		out.writeLine("<< /Registry (Adobe)"); 
		out.writeLine("/Ordering (UCS)");
		out.writeLine("/Supplement 0");
		out.writeLine(">> def");
		out.writeFormattedLine("/CMapName /{0} def", uniqueName);
		// Type 2 for 16-bit fonts, otherwise 1.
		out.writeFormattedLine("/CMapType {0} def", twoByte ? "2" : "1");
		out.writeLine("1 begincodespacerange");
		// The codespace is always two bytes wide, whatever twoByte is.
		out.writeLine("<0000><FFFF>");
		out.writeLine("endcodespacerange");
		
		//write CMap body as specified in inheriting class
		writeBody(out);
		
		out.writeLine("endcmap");
		out.writeLine("CMapName currentdict /CMap defineresource pop");
		out.writeLine("end");
		out.writeLine("end");		
	}
	
}
