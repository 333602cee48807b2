package app.layout;

/**
 * The MOBI header of a MobiPocket book, read by MobiBook after the PalmDOC header. The numbers
 * are stored as read, 32-bit and unsigned in the file, so readers mask them with 0xFFFFFFFFL.
 */
public final class MobiHeader2 {
    /** Length of the MOBI header, counted from its "MOBI" identifier. */
    public int headerLength;
    /** The kind of book, for example 2 for a MobiPocket book. */
    public int mobiType;
    /** The code page of the text, such as 1252 or 65001. */
    public int textEncoding;
    public int uniqueId;
    public int fileVersion;
    /** The first record that holds no book text. */
    public int firstNonBookIndex;
    /** Offset of the full name, from the start of the first record. */
    public int fullNameOffset;
    public int fullNameLength;
    public String fullName;
    public int locale;
    public int inputLanguage;
    public int outputLanguage;
    public int minVersion;
    /** The first record that holds content such as images. */
    public int firstContentRecord;
    /** Whether an EXTH header follows the MOBI header. */
    public boolean hasExthHeader;
    /** Flags telling which trailing entries follow each text record. */
    public int extraFlags;

}
