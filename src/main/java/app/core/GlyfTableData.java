package app.core;

/**
 * The three blocks a font is split into for MicroType Express: the font tables with the glyph
 * outlines (first), the push data taken out of the glyph instructions (second) and the
 * instruction code (third). While the glyph table is read, the first block holds only the 'glyf'
 * data; the subsetter then replaces it with the whole rebuilt font.
 */
public class GlyfTableData {
    public byte[] data = new byte[0];
    public byte[] pushData = new byte[0];
    public byte[] instructionData = new byte[0];

    public GlyfTableData() {
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setGlyphData(byte[] data) {
        this.data = data;
    }

    public final void setPushData(byte[] pushData) {
        this.pushData = pushData;
    }

    public final void setInstructionData(byte[] instructionData) {
        this.instructionData = instructionData;
    }

    public final byte[] getFirstPart() {
        return data;
    }

    public final byte[] getSecondPart() {
        return pushData;
    }

    public final byte[] getThirdPart() {
        return instructionData;
    }
}
