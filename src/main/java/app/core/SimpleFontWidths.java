/*
 * Field writer whose readFields emits FirstChar, LastChar and a Widths array covering the
 * WinAnsiEncoding code range; writeFields and applyFlag do nothing, isFlagSet always returns true
 * and isActive always returns false.
 */
package app.core;

public final class SimpleFontWidths extends FieldValueWriter {

    public SimpleFontWidths(FontInfo2 c2) {
        super(c2);
    }

    @Override
    public final void writeFields(PdfWriter writer) {
    }

    @Override
    public final void readFields(PdfWriter writer) throws Exception {
        writer.writeIntKeyValue("/FirstChar", WinAnsiEncoding.minCode());
        writer.writeIntKeyValue("/LastChar", WinAnsiEncoding.maxCode());
        writer.writeKeyValue("/Widths", dumpBits(WinAnsiEncoding.minCode(), WinAnsiEncoding.maxCode()));
    }

    @Override
    public final void applyFlag(int f) {
    }

    @Override
    public final boolean isFlagSet(int f) {
        return true;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
