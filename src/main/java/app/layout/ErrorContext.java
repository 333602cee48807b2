package app.layout;

import app.core.BinaryReader;

/**
 * The autonumber settings of a paragraph of a Word 6.0-style numbered list, as the paragraph
 * property 50750 carries them: the number format (header), three flags, and the text around the
 * number. ListWriter turns it into a list level.
 */
public final class ErrorContext {
    /** The number format: style, text lengths before and after the number, alignment and font. */
    public TextStyleHeader header;
    /** The number continues the previous paragraph's list. */
    public boolean continuePrevious;
    /** Numbering runs across the outline levels. */
    public boolean numberAcross;
    /** Numbering restarts, so the paragraph needs a list of its own. */
    public boolean forceNewList;
    /**
     * The 32 characters of text before and after the number, one byte each: the low byte of each
     * character as stored (symbol characters are mapped back to the private use area by their
     * reader).
     */
    public byte[] salt = new byte[32];

    public ErrorContext(BinaryReader reader) throws Exception {
        this.header = new TextStyleHeader(reader);
        this.continuePrevious = reader.readByte() != 0;
        this.numberAcross = reader.readByte() != 0;
        this.forceNewList = reader.readByte() != 0;
        reader.readByte();
        for (int i = 0; i < this.salt.length; i++) {
            this.salt[i] = (byte) reader.readShort();
        }
    }
}
