package app.layout;

import app.core.BinaryReader;

/**
 * Walks the two position tables of the binary document format and hands each entry to a
 * ReadAction as (reader, start, end).
 */
public final class Dispatcher {

    /**
     * Reads a formatted disk page that starts at the reader's position: count + 1 little-endian
     * positions, then one entry per run. The action is called once per run with the reader at that
     * run's entry and must leave the reader just past the entry.
     */
    public static void dispatch(BinaryReader reader, int count, ReadAction action) throws Exception {
        int[] positions = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            positions[i] = reader.readInt();
        }
        for (int i = 0; i < count; i++) {
            action.apply(reader, positions[i], positions[i + 1]);
        }
    }

    /**
     * Reads a PLC of byteLength bytes that starts at the reader's position: n + 1 little-endian
     * positions followed by n data items of itemSize bytes, so n = (byteLength - 4) / (4 +
     * itemSize). For example 28 bytes with 8-byte items hold 2 items. The action is called once per
     * item with the reader at the start of that item. An empty PLC (byteLength 0) calls nothing.
     */
    public static void readPlc(BinaryReader reader, int byteLength, int itemSize, ReadAction action, String name) throws Exception {
        if (byteLength == 0) {
            return;
        }
        if (byteLength < 4 || (byteLength - 4) % (4 + itemSize) != 0) {
            throw new IllegalStateException("Invalid " + name + " size: " + byteLength + " bytes.");
        }
        int count = (byteLength - 4) / (4 + itemSize);
        int[] positions = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            positions[i] = reader.readInt();
        }
        long dataStart = reader.getStream().getPosition();
        for (int i = 0; i < count; i++) {
            reader.getStream().writeLong(dataStart + (long) i * itemSize);
            action.apply(reader, positions[i], positions[i + 1]);
        }
        reader.getStream().writeLong(dataStart + (long) count * itemSize);
    }
}
