package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.OutputPosition;

/**
 * The file information block at the start of the binary Word document stream: the base header
 * (identifier, version, flags, key), the character counts of the stories, and the offset and
 * length of every table in the table stream. The tables come in blocks by the version that added
 * them: tables97 (PropertyBlock2, pair N is the N-th table of the Word 97 list), tables2000,
 * tables2002, tables2003 and tables2007. Word 6.0/95 files (version below 193) keep a shorter
 * header with only the first 38 tables.
 */
public final class DocumentRecord {
    /** The identifier every Word 6.0 and later document stream starts with. */
    public static final int IDENTIFIER = 0xA5EC;
    /** Version number of Word 97; lower numbers are Word 6.0/95 files. */
    public static final int VERSION_97 = 193;
    /** Version number of Word 6.0; lower numbers are not read. */
    public static final int VERSION_WORD6 = 101;
    /** Offset of the table blocks in a Word 6.0/95 header. */
    public static final int LEGACY_TABLES_OFFSET = 0x58;

    public int identifier;
    /** The file format version; for Word 2000 and later the one the extended header gives. */
    public int version;
    public int languageId;
    public int farEastLanguageId;
    /** Page (512 bytes) of the AutoText document that follows this one; 0 when there is none. */
    public int sectorCount;
    /** The document is a template. */
    public boolean isTemplate;
    /** The document is an AutoText (glossary) document. */
    public boolean glossary;
    /** The file was fast-saved: its text is not kept in one block after the main story. */
    public boolean skipExtra;
    public boolean hasPictures;
    /** Number of fast saves; Word 2000 and later write 15. */
    public int fontLevel;
    public boolean encrypted;
    /** The tables are in the stream "1Table" rather than "0Table". */
    public boolean isFirstPass;
    /** Opening read-only is recommended. */
    public boolean reservationFlag;
    /** A write reservation (user name and password) is set. */
    public boolean hasReservationText;
    /** Text may hold characters beyond 8 bits; always set from Word 97 on. */
    public boolean extendedFormat;
    public boolean loadOverride;
    /** The file was made by a Far East build. */
    public boolean fontFlag;
    /** Encrypted by the XOR scheme, keyed by encryptionKey, rather than RC4. */
    public boolean keyedEncryption;
    public int backVersion;
    /** The XOR verifier, or for RC4 encryption the size of the encryption header. */
    public int encryptionKey;
    public int environment;
    public int macFlags;
    /** Offset of the first text byte in the document stream. */
    public int textStart;
    /** Offset just past the last text byte in the document stream. */
    public int textEnd;
    /** Length of the document stream. */
    public int fileLength;
    public int mainTextLength;
    public int footnoteTextLength;
    public int headerTextLength;
    /** Macro story; Word 6.0/95 only. */
    public int macroTextLength;
    public int annotationTextLength;
    public int endnoteTextLength;
    public int textboxTextLength;
    public int headerTextboxTextLength;
    /** Characters after the main story, its final paragraph mark included. */
    public int extraLength;
    /** Character count of all stories. */
    public int defaultCp;
    /** Number of table pairs the header holds. */
    public int tableCount;
    /** The file holds the Word 2003 tables. */
    public boolean hasTables;

    public PropertyBlock2 tables97 = new PropertyBlock2();
    public ListHolder tables2000 = new ListHolder();
    public VisitorGroup tables2002 = new VisitorGroup();
    public PropertyBuckets tables2003 = new PropertyBuckets();
    public StatsBlock tables2007 = new StatsBlock();

    public ItemVisitor callback;

    /**
     * A header to write, for a file of the given version.
     */
    public DocumentRecord(int version) {
        this.identifier = IDENTIFIER;
        this.version = version;
        this.backVersion = 0xBF;
        this.extendedFormat = true;
        this.isFirstPass = true;
    }

    /**
     * Reads the base header only, which is never encrypted: enough to tell the version, the
     * flags and the key. read then reads the whole header.
     */
    public DocumentRecord(BinaryReader reader, ItemVisitor callback, int decompressionLimit) throws Exception {
        this.callback = callback;
        readBase(reader);
    }

    public static boolean isLegacyVersion(int version) {
        return version < VERSION_97;
    }

    /** Versions that read every record the Word 97 way, and the records added since. */
    public static boolean isRecent(int version) {
        return !isLegacyVersion(version);
    }

    public static boolean isNull(Object block) {
        return block == null;
    }

    public boolean isLegacyFormat() {
        return isLegacyVersion(this.version);
    }

    public boolean isPreWord6() {
        return this.version < VERSION_WORD6;
    }

    public boolean isInvalid() {
        return this.identifier != IDENTIFIER;
    }

    public String getTableStreamName() {
        return this.isFirstPass ? "1Table" : "0Table";
    }

    private void readBase(BinaryReader reader) throws Exception {
        reader.getStream().writeLong(0L);
        this.identifier = reader.readUnsignedShort() & 0xFFFF;
        this.version = reader.readUnsignedShort() & 0xFFFF;
        reader.readShort();
        this.languageId = reader.readUnsignedShort() & 0xFFFF;
        this.sectorCount = reader.readUnsignedShort() & 0xFFFF;
        int flags = reader.readUnsignedShort() & 0xFFFF;
        this.isTemplate = (flags & 0x0001) != 0;
        this.glossary = (flags & 0x0002) != 0;
        this.skipExtra = (flags & 0x0004) != 0;
        this.hasPictures = (flags & 0x0008) != 0;
        this.fontLevel = (flags & 0x00F0) >> 4;
        this.encrypted = (flags & 0x0100) != 0;
        this.isFirstPass = (flags & 0x0200) != 0;
        this.reservationFlag = (flags & 0x0400) != 0;
        this.hasReservationText = (flags & 0x0800) != 0;
        this.extendedFormat = (flags & 0x1000) != 0;
        this.loadOverride = (flags & 0x2000) != 0;
        this.fontFlag = (flags & 0x4000) != 0;
        this.keyedEncryption = (flags & 0x8000) != 0;
        this.backVersion = reader.readUnsignedShort() & 0xFFFF;
        this.encryptionKey = reader.readInt();
        this.environment = reader.readByte() & 0xFF;
        this.macFlags = reader.readByte() & 0xFF;
        reader.readShort();
        reader.readShort();
        this.textStart = reader.readInt();
        this.textEnd = reader.readInt();
    }

    /**
     * Reads the whole header from the start of the document stream. Tables of blocks the file
     * does not hold keep length 0.
     */
    public void read(BinaryReader reader, int decompressionLimit) throws Exception {
        readBase(reader);
        if (isLegacyVersion(this.version)) {
            this.fileLength = reader.readInt();
            // Four spare ints, then the story lengths with the macro story after the headers.
            reader.skip(16);
            this.mainTextLength = reader.readInt();
            this.footnoteTextLength = reader.readInt();
            this.headerTextLength = reader.readInt();
            this.macroTextLength = reader.readInt();
            this.annotationTextLength = reader.readInt();
            this.endnoteTextLength = reader.readInt();
            this.textboxTextLength = reader.readInt();
            this.headerTextboxTextLength = reader.readInt();
            reader.getStream().writeLong(LEGACY_TABLES_OFFSET);
            this.tables97.readLeadingProperties(reader);
            this.tableCount = 38;
        } else {
            int shortCount = reader.readUnsignedShort() & 0xFFFF;
            for (int i = 0; i < shortCount; i++) {
                int value = reader.readUnsignedShort() & 0xFFFF;
                if (i == 13) {
                    this.farEastLanguageId = value;
                }
            }
            int intCount = reader.readUnsignedShort() & 0xFFFF;
            int[] counts = new int[Math.max(intCount, 11)];
            for (int i = 0; i < intCount; i++) {
                counts[i] = reader.readInt();
            }
            this.fileLength = counts[0];
            this.mainTextLength = counts[3];
            this.footnoteTextLength = counts[4];
            this.headerTextLength = counts[5];
            this.annotationTextLength = counts[7];
            this.endnoteTextLength = counts[8];
            this.textboxTextLength = counts[9];
            this.headerTextboxTextLength = counts[10];
            this.tableCount = reader.readUnsignedShort() & 0xFFFF;
            long tablesStart = reader.getStream().getPosition();
            if (this.tableCount < 93) {
                Warnings.report(this.callback, 10, "The file information block holds {0} tables, fewer than Word 97 writes.", this.tableCount);
            } else {
                this.tables97.readProperties(reader);
            }
            if (this.tableCount >= 108) {
                for (IntPair5 pair : pairsOf(this.tables2000)) {
                    pair.readFrom(reader);
                }
            }
            if (this.tableCount >= 136) {
                this.tables2002.applyAll(reader);
            }
            if (this.tableCount >= 164) {
                for (IntPair5 pair : pairsOf(this.tables2003)) {
                    pair.readFrom(reader);
                }
            }
            if (this.tableCount >= 183) {
                for (IntPair5 pair : pairsOf(this.tables2007)) {
                    pair.readFrom(reader);
                }
            }
            reader.getStream().writeLong(tablesStart + this.tableCount * 8L);
            int newCount = reader.readUnsignedShort() & 0xFFFF;
            int newVersion = newCount > 0 ? reader.readUnsignedShort() & 0xFFFF : versionOfTableCount(this.tableCount);
            if (newVersion > this.version) {
                this.version = newVersion;
            }
        }
        this.hasTables = this.tableCount >= 164;
        int later = this.footnoteTextLength + this.headerTextLength + this.macroTextLength + this.annotationTextLength
                + this.endnoteTextLength + this.textboxTextLength + this.headerTextboxTextLength;
        // When any story follows the main one, the document ends with one more paragraph mark.
        this.extraLength = later > 0 ? later + 1 : 0;
        this.defaultCp = this.mainTextLength + this.extraLength;
    }

    /**
     * Writes the whole header at the start of the document stream, in the layout of version
     * (Word 97 and later).
     */
    public void write(OutputPosition stream) throws Exception {
        BinaryWriter writer = new BinaryWriter(stream);
        stream.writeLong(0L);
        writer.writeShort((short) IDENTIFIER);
        writer.writeShort((short) VERSION_97);
        writer.writeShort((short) 0);
        writer.writeShort((short) this.languageId);
        writer.writeShort((short) this.sectorCount);
        int flags = (this.isTemplate ? 0x0001 : 0)
                | (this.glossary ? 0x0002 : 0)
                | (this.skipExtra ? 0x0004 : 0)
                | (this.hasPictures ? 0x0008 : 0)
                | (this.fontLevel & 0xF) << 4
                | (this.encrypted ? 0x0100 : 0)
                | (this.isFirstPass ? 0x0200 : 0)
                | (this.reservationFlag ? 0x0400 : 0)
                | (this.hasReservationText ? 0x0800 : 0)
                | (this.extendedFormat ? 0x1000 : 0)
                | (this.loadOverride ? 0x2000 : 0)
                | (this.fontFlag ? 0x4000 : 0)
                | (this.keyedEncryption ? 0x8000 : 0);
        writer.writeShort((short) flags);
        writer.writeShort((short) this.backVersion);
        writer.writeInt(this.encryptionKey);
        writer.writeByte((byte) this.environment);
        writer.writeByte((byte) this.macFlags);
        writer.writeShort((short) 0);
        writer.writeShort((short) 0);
        writer.writeInt(this.textStart);
        writer.writeInt(this.textEnd);

        writer.writeShort((short) 14);
        for (int i = 0; i < 13; i++) {
            writer.writeShort((short) 0);
        }
        writer.writeShort((short) (this.farEastLanguageId != 0 ? this.farEastLanguageId : this.languageId));

        int[] counts = new int[22];
        counts[0] = this.fileLength;
        counts[3] = this.mainTextLength;
        counts[4] = this.footnoteTextLength;
        counts[5] = this.headerTextLength;
        counts[7] = this.annotationTextLength;
        counts[8] = this.endnoteTextLength;
        counts[9] = this.textboxTextLength;
        counts[10] = this.headerTextboxTextLength;
        writer.writeShort((short) counts.length);
        for (int count : counts) {
            writer.writeInt(count);
        }

        this.tableCount = tableCountOf(this.version);
        writer.writeShort((short) this.tableCount);
        this.tables97.writeProperties(writer);
        if (this.tableCount >= 108) {
            for (IntPair5 pair : pairsOf(this.tables2000)) {
                pair.writeTo(writer);
            }
        }
        if (this.tableCount >= 136) {
            this.tables2002.forwardAll(writer);
        }
        if (this.tableCount >= 164) {
            for (IntPair5 pair : pairsOf(this.tables2003)) {
                pair.writeTo(writer);
            }
        }
        if (this.tableCount >= 183) {
            for (IntPair5 pair : pairsOf(this.tables2007)) {
                pair.writeTo(writer);
            }
        }

        // Versions after Word 2000 name themselves in the extended header: the version and the
        // fast-save count, and for Word 2007 the three theme languages.
        if (this.version > 217) {
            int newCount = this.version >= 274 ? 5 : 2;
            writer.writeShort((short) newCount);
            writer.writeShort((short) this.version);
            for (int i = 1; i < newCount; i++) {
                writer.writeShort((short) 0);
            }
        } else {
            writer.writeShort((short) 0);
        }
    }

    /**
     * The character position, in the whole document, of position cp of the story storyType
     * (0 main, 1 footnotes, 2 headers, 3 comments, 4 endnotes, 5 text boxes, 6 header text
     * boxes).
     */
    public int toAbsoluteCp(int storyType, int cp) {
        int[] lengths = storyLengths();
        for (int i = 0; i < storyType && i < lengths.length; i++) {
            cp += lengths[i];
            if (i == 2) {
                cp += this.macroTextLength;
            }
        }
        return cp;
    }

    /**
     * The position of document position cp within the story that holds it.
     */
    public int toLocalCp(int cp) {
        int[] lengths = storyLengths();
        int start = 0;
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i] + (i == 2 ? this.macroTextLength : 0);
            if (cp < start + length) {
                break;
            }
            start += length;
        }
        return cp - start;
    }

    private int[] storyLengths() {
        return new int[] { this.mainTextLength, this.footnoteTextLength, this.headerTextLength,
                this.annotationTextLength, this.endnoteTextLength, this.textboxTextLength,
                this.headerTextboxTextLength };
    }

    /** Number of table pairs a header of the version holds. */
    public static int tableCountOf(int version) {
        if (version >= 274) {
            return 183;
        }
        if (version >= 268) {
            return 164;
        }
        if (version >= 257) {
            return 136;
        }
        if (version >= 217) {
            return 108;
        }
        return 93;
    }

    /** The version a header of Word 2000 and later gives by its table count alone. */
    public static int versionOfTableCount(int tableCount) {
        if (tableCount >= 183) {
            return 274;
        }
        if (tableCount >= 164) {
            return 268;
        }
        if (tableCount >= 136) {
            return 257;
        }
        if (tableCount >= 108) {
            return 217;
        }
        return VERSION_97;
    }

    private static IntPair5[] pairsOf(ListHolder block) {
        return new IntPair5[] { block.list1, block.list2, block.list3, block.list4, block.list5, block.list6,
                block.list7, block.list8, block.list9, block.list10, block.list11, block.list12, block.list13,
                block.list14, block.list15 };
    }

    private static IntPair5[] pairsOf(PropertyBuckets block) {
        return new IntPair5[] { block.bucketA, block.bucketB, block.bucketC, block.bucketD, block.bucketE,
                block.bucketF, block.bucketG, block.bucketH, block.bucketI, block.bucketJ, block.bucketK,
                block.bucketL, block.bucketM, block.bucketN, block.bucketO, block.bucketP, block.bucketQ,
                block.bucketR, block.bucketS, block.bucketT, block.bucketU, block.bucketV, block.bucketW,
                block.bucketX, block.bucketY, block.bucketZ, block.bucketAa, block.bucketBb };
    }

    private static IntPair5[] pairsOf(StatsBlock block) {
        return new IntPair5[] { block.counter1, block.counter2, block.counter3, block.counter4, block.counter5,
                block.counter6, block.counter7, block.counter8, block.counter9, block.counter10, block.counter11,
                block.counter12, block.counter13, block.counter14, block.counter15, block.counter16,
                block.counter17, block.counter18, block.counter19 };
    }
}
