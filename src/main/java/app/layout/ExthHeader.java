/*
 * Reads an EXTH block: signature, total length, record count, then that many records, each holding
 * an int stored in offset, its own length and a payload. Every size read from the stream is
 * checked against the bytes the header length leaves. The record array and each payload therefore
 * stay within what the header declares.
 */
package app.layout;

import app.core.BinaryReader2;

public final class ExthHeader {
    public int length;
    public ByteChunk3[] records;

    public final void read(BinaryReader2 reader) throws Exception {
        // "EXTH" signature
        if (reader.readInt() != 1163416648) {
            throw new IllegalStateException("Expected EXTH header here but got something else.");
        }
        this.length = reader.readInt();
        int recordCount = reader.readUnsignedInt();
        // The header length covers the 12 byte preamble and every record; each record is at least 8 bytes long.
        long remaining = (this.length & 4294967295L) - 12;
        // Checking the count against remaining / 8 before allocating keeps the array bounded: a
        // length of 32 leaves 20 bytes, so at most 2 records are allowed.
        if (recordCount < 0 || remaining < 0 || recordCount > remaining / 8) {
            throw new IllegalStateException("Invalid EXTH record count.");
        }
        this.records = new ByteChunk3[recordCount];
        for (int i = 0; i < recordCount; i++) {
            ByteChunk3 chunk = new ByteChunk3();
            chunk.offset = reader.readInt();
            chunk.length = reader.readInt();
            // Read as a signed int, then masked to treat it as unsigned.
            long recordLength = chunk.length & 4294967295L;
            if (recordLength < 8 || recordLength > remaining) {
                throw new IllegalStateException("Invalid EXTH record length.");
            }
            remaining -= recordLength;
            // The 8 bytes of offset and length are counted in the record length, so a record of
            // length 12 carries a 4-byte payload.
            chunk.bytes = reader.readBytes(((int) recordLength) - 8);
            this.records[i] = chunk;
        }
    }
}
