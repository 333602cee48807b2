/*
 * Single-byte text encoding built on a static table that maps code points to byte values from 32
 * to 255, filled in the static block. The encode methods look up either direction and substitute
 * 63 when there is no entry, while the canEncode methods only report whether an entry exists. For
 * writing, writeHeader emits a closing parenthesis, writeBody an opening one, writeFooter an
 * /Encoding key, and writeEntry each character as an escaped byte.
 */
package app.core;

public final class WinAnsiEncoding extends ObjectWriter {
    public static CodePageMap winAnsiMap = new CodePageMap();

    @Override
    public final void writeHeader(final PdfWriter r) throws Exception {
        r.writeRaw(")");
    }

    @Override
    public final void writeBody(final PdfWriter r) throws Exception {
        r.writeRaw("(");
    }

    @Override
    public final void writeFooter(final PdfWriter r) throws Exception {
        r.writeKeyValue("/Encoding", "/WinAnsiEncoding");
    }

    @Override
    public final void writeEntry(final int ch, final PdfWriter w) throws Exception {
        w.writeEscapedByte(encodeUnicode(ch));
    }

    public static int minCode() {
        return 32;
    }

    public static int maxCode() {
        return 255;
    }

    /**
     * The byte is masked to the range 0 to 255 before the lookup, so (byte) 0xE9, which is -23,
     * becomes 233. A code with no entry gives 63.
     */
    public static int encodeChar(final byte ch) {
        final int code = winAnsiMap.findByCode(ch & 0xff);

        if (code != Integer.MIN_VALUE)
            return code;
        else
            return 63;
    }

    public static boolean canEncodeByte(final byte ch) {
        return winAnsiMap.findByCode(ch & 0xff) != Integer.MIN_VALUE;
    }

    /**
     * Narrowing to byte makes the values 128 to 255 negative, so 200 becomes -56, and a caller
     * reading the result as unsigned needs & 0xff.
     */
    public static byte encodeUnicode(final int ch) {
        final int index = winAnsiMap.findByUnicode(ch);

        if (index != Integer.MIN_VALUE)
            return (byte) index;
        else
            return 63;
    }

    public static boolean canEncodeUnicode(final int ch) {
        return winAnsiMap.findByUnicode(ch) != Integer.MIN_VALUE;
    }

    /**
     * A null text gives false and an empty one gives true; otherwise every code point must have an
     * entry.
     */
    public static boolean canEncodeString(String text) {
        if (text == null) return false;

        for (int i : new CodePointIterator(text)) {
            if(!canEncodeUnicode(i))
                return false;
        }

        return true;
    }

    static {
        // Unicode code point to Windows-1252 byte code.
        for (int i = 32; i <= 126; i++) {
            // (byte) i & 0xFF casts first and then masks, which gives back i for 0 to 255; for
            // example, 200 becomes -56 and then 200 again.
            winAnsiMap.put(i, (byte) i & 0xFF);
        }

        for (int i = 161; i <= 255; i++) {
            // 173 is skipped, so it has no entry, and neither do 127 and 160, which lie outside
            // both ranges.
            if (i == 173)
                continue;

            winAnsiMap.put(i, (byte) i & 0xff);
        }

        // These explicit entries fill 27 of the codes from 128 to 159; 129, 141, 143, 144 and 157
        // stay unmapped and decode to 63.
        winAnsiMap.put(8364, 128);
        winAnsiMap.put(8218, 130);
        winAnsiMap.put(402, 131);
        winAnsiMap.put(8222, 132);
        winAnsiMap.put(8230, 133);
        winAnsiMap.put(8224, 134);
        winAnsiMap.put(8225, 135);
        winAnsiMap.put(710, 136);
        winAnsiMap.put(8240, 137);
        winAnsiMap.put(352, 138);
        winAnsiMap.put(8249, 139);
        winAnsiMap.put(338, 140);
        winAnsiMap.put(381, 142);
        winAnsiMap.put(8216, 145);
        winAnsiMap.put(8217, 146);
        winAnsiMap.put(8220, 147);
        winAnsiMap.put(8221, 148);
        winAnsiMap.put(8226, 149);
        winAnsiMap.put(8211, 150);
        winAnsiMap.put(8212, 151);
        winAnsiMap.put(732, 152);
        winAnsiMap.put(8482, 153);
        winAnsiMap.put(353, 154);
        winAnsiMap.put(8250, 155);
        winAnsiMap.put(339, 156);
        winAnsiMap.put(382, 158);
        winAnsiMap.put(376, 159);
    }
}
