/*
 * Holds a named binary payload kept as raw bytes, followed by a trailing presentation record. The
 * reading constructor takes the name from an already-read property entry, then reads a 32-bit
 * length, the bytes and the footer. writeTo emits a type-1 property entry followed by those same
 * three parts in that order, so a written block reads back the same way. The second constructor
 * builds its payload by saving a compound storage.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.MathUtils;
import app.core.OleStorage;

/**
 * Record that keeps its binary payload unparsed, followed by a trailer record.
 *
 */
public final class BinaryTrailerBlock extends BinaryRecord2 {

    public byte[] data;
    public PresentationObject footer;

    public BinaryTrailerBlock(PropertyEntry entry, BinaryReader reader) throws Exception {
        this.name = entry.getValue();
        long sz = reader.readInt32() & 0xffffffffL;
        // Never read past the end of the stream.
        int remaining = (int) (reader.getStream().getLength() - reader.getStream().getPosition());
        // The declared length is clamped to what is left: a declared 1000 with 600 bytes remaining
        // reads 600, and the footer is read from there.
        sz = MathUtils.minInt((int) sz, remaining) & 0xffffffffL;
        this.data = reader.readBytes((int) sz);
        this.footer = PresentationObject.read(reader);
    }

    @Override
    public final int size() {
        return 1;
    }

    public final byte[] getData() {
        return data;
    }

    @Override
    public final void writeTo(BinaryWriter writer) throws Exception {
        // Creating new property entry for writing.
        new PropertyEntry(1, this.name, "", "").write(writer);
        writer.writeIntLE(data.length);
        writer.writeBytes(data);
        footer.write(writer);
    }

    public BinaryTrailerBlock(String name, CompoundStorage dir, byte[] embeddedMetafile) throws Exception {
        this.name = name;
        OleStorage save = new OleStorage(dir);
        ByteBuffer2 buffer = new ByteBuffer2();
        save.save(buffer);
        this.data = buffer.toArray();
        // Without an embedded metafile the footer is a FlagRecord2; otherwise it wraps the
        // metafile bytes.
        if (embeddedMetafile == null) {
            this.footer = new FlagRecord2();
        } else {
            this.footer = new MetafilePictureRecord(embeddedMetafile);
        }
    }

}
