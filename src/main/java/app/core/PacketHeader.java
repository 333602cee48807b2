/*
 * Reads a packet header from a font data reader in a fixed order: a type, flags, a payload length
 * and an index. From these it computes a deadline position, which waitUntilDeadline writes back as
 * a long.
 */
package app.core;

public final class PacketHeader {
    public int type;
    public ShortFlags buffer;
    public int payloadLength;
    public int index;
    public FontDataReader stream;
    public long deadline;

    public final int getIndex() {
        return index;
    }

    public final int getPayloadLength() {
        return payloadLength;
    }

    public final int getType() {
        return type;
    }

    public final ShortFlags getBuffer() {
        return buffer;
    }

    public PacketHeader(FontDataReader stream) {
        this.buffer = new ShortFlags();
        this.stream = stream;
    }

    public final void waitUntilDeadline() throws Exception {
        stream.getStream().writeLong(deadline);
    }

    public final void readHeader() throws Exception {
        long start = stream.getStream().getPosition();
        type = stream.readUnsignedShort();
        buffer.readFrom(stream);
        payloadLength = stream.readInt();
        index = stream.readInt();
        // The deadline is counted from the position before the header, not after it; a header at
        // position 100 with length 40 gives 140.
        deadline = start + payloadLength;
    }
}
