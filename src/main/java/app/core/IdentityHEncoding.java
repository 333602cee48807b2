/*
 * Writes an Identity-H font encoding. Each glyph code is emitted as four hex digits, and the
 * footer writes the /Encoding entry.
 */
package app.core;

public  final class IdentityHEncoding extends ObjectWriter {
	@Override
	public final void writeHeader (PdfWriter writer) throws Exception {
		writer.writeRaw(">");
	}	

	@Override
	public final void writeBody(PdfWriter writer)throws Exception {
        writer.writeRaw("<");
	}

	@Override
	public final void writeFooter(PdfWriter writer)throws Exception {
		writer.writeKeyValue("/Encoding", "/Identity-H");
	}

    @Override
    public final void writeEntry(int itemIndex, PdfWriter writer) throws Exception {
        // Splits the code into its high byte and then its low byte, two hex digits each. Code
        // 0x0141 writes "01" then "41". Bits above 16 are dropped by the byte casts.
        int code = font.getCode(itemIndex);
    	char[] high = StringUtils.byteToHex((byte)(code >> 8));
    	String xx = new String(high);
    	writer.writeRaw(xx);
    	char[] low = StringUtils.byteToHex((byte)(code & 0xFF));
    	String xx1 = new String(low);
    	writer.writeRaw(xx1);
    }
    
    public FontKey font;
	public IdentityHEncoding(FontKey c) {
		font= c;
	}

}
