package app.core;

/**
 * Text encoding for the standard Symbol font, which uses its own built-in encoding, so no
 * /Encoding entry is written. Characters of the private use block U+F020..U+F0FF, where symbol
 * fonts place their glyphs, map to their low byte; other characters are written as their low
 * byte too, as the font's codes coincide with Latin-1 positions.
 */
public final class SymbolCharEncoding extends ObjectWriter {

    @Override
    public final void writeHeader(final PdfWriter r) throws Exception {
        r.writeRaw(")");
    }

    @Override
    public final void writeBody(final PdfWriter r) throws Exception {
        r.writeRaw("(");
    }

    /**
     * The built-in encoding of the font applies, so nothing is written.
     */
    @Override
    public final void writeFooter(final PdfWriter r) throws Exception {
    }

    @Override
    public final void writeEntry(final int ch, final PdfWriter w) throws Exception {
        w.writeEscapedByte((byte) (ch & 0xFF));
    }
}
