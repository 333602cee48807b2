/*
 * Reads a block header, an int type then an unsigned 32-bit length, and records its end offset for
 * seekToEnd, so readHeader must run first.
 */
package app.core;

public final class BlockHeader {
    public int type;
    public FontDataReader source;
    public long length;
    public long end;

    public BlockHeader(FontDataReader source) {
        this.source = source;
    }

    public int getType() {
        return this.type;
    }

    public long getLength() {
        return this.length;
    }

    public void seekToEnd() throws Exception {
        this.source.getStream().writeLong(this.end);
    }

    public void readHeader() throws Exception {
        long dataStart = this.source.getStream().getPosition();
        this.type = this.source.readInt();
        this.length = 0xFFFFFFFFL & this.source.readInt();
        // End counts from before the type field, so the 8 header bytes fall inside length.
        this.end = dataStart + this.length;
    }
}
