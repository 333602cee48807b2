/*
 * Parses CFF font data and serializes it again through subclass writers. parse reads the header
 * and four indexes back to back, then seeks to offsets stored in the top dict to reach the char
 * strings, encoding and charset, and picks one of two concrete subclasses. The parsed tables live
 * in public fields that the subclasses' writeBody serializes, so changes to them before toBytes or
 * write show up in the output. retainGlyphs rewrites the char-string index in place, keeping its
 * length.
 */
package app.core;

import java.util.ArrayList;

public abstract class CffFont {
    public DataBlock header;

    public ByteIndex nameIndex;
    public PropertyStore2 topDict;
    public ByteIndex stringIndex;
    public ByteIndex globalSubrIndex;
    public ByteIndex charStrings;
    public CffCharset fdSelect;

    /**
     * Stored in place of each glyph program that retainGlyphs does not keep.
     */
    public static byte[] defaultBytes = new byte[]{14};

    public abstract boolean isCidFont();

    public CffFont(DataBlock header, ByteIndex nameIndex, PropertyStore2 topDict, ByteIndex stringIndex, ByteIndex globalSubrIndex, ByteIndex charStrings, CffCharset fdSelect) {
        this.header = header;
        this.nameIndex = nameIndex;
        this.topDict = topDict;
        this.stringIndex = stringIndex;
        this.globalSubrIndex = globalSubrIndex;
        this.charStrings = charStrings;
        this.fdSelect = fdSelect;
    }

    /**
     * The header, name, top-dict, string and global-subr indexes must be read in this order from
     * the reader's current position; later tables are reached only by seeking. Throws unless both
     * the name and top-dict indexes hold exactly one entry, so empty data fails as well as
     * multi-font data.
     */
    public static CffFont parse(BinaryReader2 reader) throws Exception {
        CffIndexReader inputReader = new CffIndexReader(reader);
        DataBlock header = DataBlock.read(inputReader);
        ByteIndex nameIndex = ByteIndex.read(inputReader);
        if (nameIndex.getCount() != 1) {
            throw new IllegalStateException("CFF data with multiple fonts is not supported.");
        }
        ByteIndex topDictIndex = ByteIndex.read(inputReader);
        if (topDictIndex.getCount() != 1) {
            throw new IllegalStateException("CFF data with multiple fonts is not supported.");
        }
        PropertyStore2 topDict = PropertySerializer.decode(topDictIndex.getEntry(0));
        ByteIndex stringIndex = ByteIndex.read(inputReader);
        ByteIndex globalSubrIndex = ByteIndex.read(inputReader);
        // The char-string index is read from the offset in field 17, so zero is rejected before
        // any seek.
        if (topDict.getField17() == 0) {
            throw new IllegalStateException("Invalid CFF data.");
        }
        inputReader.seek(topDict.getField17());
        ByteIndex charStrings = ByteIndex.read(inputReader);
        int encodingOffset = topDict.getField16();
        AbstractProcessor encoding;
        // Offsets 0 and 1 select a predefined encoding instead of pointing into the data
        if (encodingOffset == 0 || encodingOffset == 1) {
            encoding = new FixedValueNode(encodingOffset);
        } else {
            inputReader.seek(encodingOffset);
            encoding = CffData.parse(inputReader);
        }
        // Stays null when field 15 is zero; CffCharset.parse is given the char-string count, so
        // the char strings must already be read at this point.
        CffCharset cffCharset = null;
        if (topDict.getField15() != 0) {
            inputReader.seek(topDict.getField15());
            cffCharset = CffCharset.parse(inputReader, charStrings.getCount());
        }
        // When field 1230 is present, CffFontTable is built without the encoding; otherwise
        // CffFontWriter receives the fixed or parsed encoding.
        if (topDict.hasField1230()) {
            return new CffFontTable(inputReader, header, nameIndex, topDict, stringIndex, globalSubrIndex, charStrings, cffCharset);
        }
        return new CffFontWriter(inputReader, header, nameIndex, topDict, stringIndex, globalSubrIndex, charStrings, cffCharset, encoding);
    }

    public final CffCharset getFdSelect() {
        return this.fdSelect;
    }

    /**
     * The buffer is closed in the finally block, so it is released even when write throws.
     */
    public final byte[] toBytes() throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        try {
            write(stream);
            return stream.toByteArray();
        } finally {
            stream.close();
        }
    }

    /**
     * Keeps the index length and order so glyph positions stay valid: with 3 char strings and only
     * key 1 in the map, the result holds defaultBytes, entry 1, defaultBytes. Only the map's keys
     * are checked; its values are never read.
     */
    public final void retainGlyphs(IntMap<Integer> retainedCharStrings) throws Exception {
        ArrayList<byte[]> glyphs = new ArrayList<>();
        for (int i = 0; i < this.charStrings.getCount(); i++) {
            ListUtils.addAndGetIndex(glyphs, retainedCharStrings.containsKey(i) ? this.charStrings.getEntry(i) : defaultBytes);
        }
        this.charStrings = new ByteIndex(glyphs);
    }

    public abstract void writeBody(OutputWriter2 outputWriter2) throws Exception;

    /**
     * Serializes the current top dict and writes it as a one-entry index to stream.
     */
    public final void writeCharStrings(OffsetEncoder stream) throws Exception {
        ArrayList<byte[]> topDicts = new ArrayList<>();
        ListUtils.addAndGetIndex(topDicts, this.topDict.toBytes());
        new ByteIndex(topDicts).write(stream);
    }

    /**
     * Wraps stream in an OutputWriter2 and delegates all output to the subclass's writeBody.
     */
    public final void write(OutputPosition stream) throws Exception {
        writeBody(new OutputWriter2(stream));
    }
}
