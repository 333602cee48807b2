package app.core;

/**
 * Walks the records of a Windows metafile (WMF) from the first record after its header to the
 * end-of-file record. For each record getRecord gives the record (its function) and getReader
 * reads its parameters; readNextFrame handles it. This base class notes the window origin and
 * extent (SetWindowOrg, SetWindowExt), which give the picture's bounds when the file has no
 * placeable header; subclasses look at other records.
 */
public class MetafileRecordReader {
    public static final int META_EOF = 0x0000;
    public static final int META_SETWINDOWORG = 0x020B;
    public static final int META_SETWINDOWEXT = 0x020C;

    public final MetafileReader2 header;
    public final StreamContext context;
    public final RecordReader reader;
    public Record record;
    public boolean includeHeader;
    public boolean verbose;

    public int windowX;
    public int windowY;
    public int windowWidth;
    public int windowHeight;
    public boolean hasWindowExtent;

    public MetafileRecordReader(MetafileReader2 header, StreamContext context) {
        this.header = header;
        this.context = context;
        this.reader = new RecordReader(header.getInput());
    }

    /** The record being handled. */
    public final Record getRecord() {
        return record;
    }

    /** Reads the parameters of the record being handled. */
    public final RecordReader getReader() {
        return reader;
    }

    public final MetafileReader2 getHeader() {
        return header;
    }

    public final boolean isIncludeHeader() {
        return includeHeader;
    }

    public final boolean isVerbose() {
        return verbose;
    }

    /**
     * Hands every record to readNextFrame, the reader placed at its parameters, until the
     * end-of-file record or the end of the data. The flags are kept for the subclass to read.
     */
    public final void runFilter(boolean includeHeader, boolean verbose) throws Exception {
        this.includeHeader = includeHeader;
        this.verbose = verbose;
        OutputPosition input = header.getInput();
        long end = input.getLength();
        long position = header.getHeaderSize();
        while (position + 6 <= end) {
            input.writeLong(position);
            // The size counts 16-bit words and includes the size and function fields.
            long words = reader.readInt() & 0xFFFFFFFFL;
            int function = reader.readShort() & 0xFFFF;
            if (function == META_EOF || words < 3) {
                break;
            }
            record = new Record(function, words * 2);
            readNextFrame();
            position += words * 2;
        }
        record = null;
    }

    /** Handles the current record; true when it was one this reader looks at. */
    public boolean readNextFrame() throws Exception {
        switch (record.getType()) {
            case META_SETWINDOWORG:
                windowY = reader.readShort();
                windowX = reader.readShort();
                return true;
            case META_SETWINDOWEXT:
                windowHeight = reader.readShort();
                windowWidth = reader.readShort();
                hasWindowExtent = true;
                return true;
            default:
                return false;
        }
    }

    /** The window rectangle the records set up, in logical units; empty when they set none. */
    public final Rect2 readBounds() throws Exception {
        runFilter(false, false);
        if (!hasWindowExtent) {
            return new Rect2(0f, 0f, 0f, 0f);
        }
        return new Rect2(windowX, windowY, Math.abs(windowWidth), Math.abs(windowHeight));
    }

    /** A record: its function and its size in bytes. */
    public static final class Record {
        public final int type;
        public final long size;

        public Record(int type, long size) {
            this.type = type;
            this.size = size;
        }

        public final int getType() {
            return type;
        }

        public final long getSize() {
            return size;
        }
    }

    /** Reads record parameters: 16-bit words, 32-bit values and byte runs, little-endian. */
    public static final class RecordReader extends BinaryReader {
        public RecordReader(OutputPosition stream) {
            super(stream);
        }

        /** The next 16-bit word, unsigned, such as the function of an escape record. */
        public final int available() throws Exception {
            return readShort() & 0xFFFF;
        }

        /** Skips a 16-bit word, such as the byte count or checksum that precedes escape data. */
        public final void skipHeader() throws Exception {
            readShort();
        }
    }
}
