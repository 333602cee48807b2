/*
 * Holds a 16-bit flags value and a byte payload, with two size encodings. The plain encoding
 * stores a 16-bit byte count that includes the two flag bytes. The compact encoding stores a count
 * of 16-bit words in one byte, or a zero byte followed by the word count. visit writes either
 * encoding and readSized reads either back, while equals and hashCode cover the payload and flags
 * together.
 */
package app.layout;

import java.util.Objects;
import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.Text2;

/**
 * Byte data preceded by a 16-bit flags value (PrcData).
 */
public class ListOverrideReader extends ByteArrayKey implements TreeVisitor2 {

    public static boolean logEnabled;

    public int flags;

    public ListOverrideReader() {
    }

    public static ByteArrayKey readData(BinaryReader reader, int position) throws Exception {
        Objects.requireNonNull(reader, "reader");
        // Aligns the stream through the given position before reading the 16-bit payload length.
        reader.getStream().align(position, 0);
        short sz = reader.readInt16();
        ByteArrayKey x = new ByteArrayKey(reader, sz);
        if (logEnabled) {
            Text2.format("Read PrcData: {0}", x.toString());
        }
        return x;
    }

    public static ListOverrideReader readSized(BinaryReader reader, boolean readAsByte, int type) throws Exception {
        short flags = 0;
        byte[] data = ArrayUtils.EMPTY_BYTES;
        int sz = 0;
        if (readAsByte) {
            sz = reader.readByte() & 0xff;
            if (sz == 0) {
                // A zero first byte marks the two-byte form that visit writes for even payloads.
                sz = (reader.readByte() & 0xff) * 2;
            } else {
                // An odd size is coded by subtracting one when DocumentRecord rejects the type.
                // Example: 3 words give 6 bytes, or 5 bytes for such a type.
                sz = sz * 2 - (DocumentRecord.isLegacyVersion(type) ? 0 : 1);
            }
        } else {
            sz = reader.readInt16();
        }
        int dataLength = 0;
        // Size includes the two bytes of the flags value.
        if (sz > 0) {
            flags = reader.readInt16();
            dataLength = sz - 2;
        }
        // A size of 0 reads no flags, and a size of 2 reads the flags only; both keep the empty
        // array.
        if (dataLength > 0) {
            data = reader.readBytes(dataLength);
        }
        return new ListOverrideReader(flags, data);
    }

    /**
     * Writes the length and payload at the output's current position. It then returns a record
     * with the same flags, whose payload is what RecordWriter2 writes for code 26182 and that
     * starting position.
     */
    public static ListOverrideReader rewrap(OutputPosition seekable, ListOverrideReader record) throws Exception {
        int pos = (int) seekable.getPosition();
        BinaryWriter writer = new BinaryWriter(seekable, StringEncoder.getDefault());
        writer.writeShortLE((short) record.getData().length);
        writer.writeBytes(record.getData());
        ByteBuffer2 buffer = new ByteBuffer2();
        RecordWriter2 writer2 = new RecordWriter2(buffer);
        writer2.writeShortInt(26182, pos);
        return new ListOverrideReader(record.getFlags(), buffer.toArray());
    }

    public static boolean exceedsLimit(ListOverrideReader record) {
        return record.getData().length > 485;
    }

    @Override
    public final void visit(BinaryWriter writer, boolean compact) throws Exception {
        // Word counts include the flags: 5 payload bytes are written as (5 + 3) / 2 = 4, which
        // readSized reads as 4 * 2 - 1 = 7 for a type isLegacyVersion rejects. 4 payload bytes
        // give a zero byte, then (4 + 2) / 2 = 3, which reads back as 6.
        if (compact) {
            if (MathUtil.isOdd(this.getData().length)) {
                writer.writeByte((byte) ((this.getData().length + 3) / 2));
            } else {
                writer.writeByte((byte) 0);
                writer.writeByte((byte) ((this.getData().length + 2) / 2));
            }
        } else {
            writer.writeShortLE((short) (this.getData().length + 2));
        }
        writer.writeShortLE((short) flags);
        writer.writeBytes(this.getData());
    }

    @Override
    public final int count() {
        // Example: 5 payload bytes count 8, and 4 count 7, padded to 8.
        int count = this.getData().length + 2 /* flags */ + 1 /* size */;
        // Must be padded to an even length.
        if (MathUtil.isOdd(count)) {
            count++;
        }
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        // This is an exact class match, so subclass instances never compare equal.
        if (obj.getClass() != ListOverrideReader.class) {
            return false;
        }
        ListOverrideReader rhs = (ListOverrideReader) obj;
        return super.contentEquals(rhs) && this.flags == rhs.flags;
    }

    /**
     * The result keeps this record's flags.
     */
    public final ListOverrideReader concat(ByteArrayKey other) {
        byte[] both = new byte[this.getData().length + other.getData().length];
        System.arraycopy(this.getData(), 0, both, 0, this.getData().length);
        System.arraycopy(other.getData(), 0, both, this.getData().length, other.getData().length);
        return new ListOverrideReader(flags, both);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.flags;
    }

    public final int getFlags() {
        return flags;
    }

    public ListOverrideReader(int flags, byte[] data) {
        super(data);
        this.flags = flags;
    }

}
