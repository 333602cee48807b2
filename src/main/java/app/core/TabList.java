package app.core;

import java.nio.charset.StandardCharsets;

/**
 * The header of a StarView metafile: the "VCLMTF" signature, a versioned block holding the
 * compression mode, the map mode, the preferred size and the number of actions that follow.
 */
public final class TabList {
    public static final String SIGNATURE = "VCLMTF";

    public HeaderRecord compat;
    public int compression;
    public int width;
    public int height;
    public int recordCount;

    /** Reads the header at the parser's position and leaves it on the first action. */
    public final void read(ContentStreamParser parser) throws Exception {
        String signature = new String(parser.readBytes(6), StandardCharsets.US_ASCII);
        if (!SIGNATURE.equals(signature)) {
            throw new IllegalStateException("Not a StarView metafile.");
        }
        compat = new HeaderRecord();
        compat.read(parser);
        int start = (int) parser.getBaseStream().getPosition();
        compression = parser.readInt32();
        parser.copyState(parser);
        width = parser.readInt32();
        height = parser.readInt32();
        recordCount = parser.readInt32();
        parser.skipTo(compat.getLength(), start);
    }

    public final int getRecordCount() {
        return recordCount;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
