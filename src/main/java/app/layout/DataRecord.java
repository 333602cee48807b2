/*
 * Fills a CharacterFormatTable from a stream: attach stores the table and, for flags 1 to 101,
 * passes this object to Dispatcher.dispatch as the read action. Its apply reads a one-byte index
 * per tag. Index 0 yields an empty SprmBufferReader; any other index seeks to the start position
 * plus twice the index and parses one there.
 */
package app.layout;

import app.core.BinaryReader;

public final class DataRecord extends StreamHeader implements ReadAction {
    public CharacterFormatTable target;

    public DataRecord(final BinaryReader reader) throws Exception {
        super(reader);
    }

    @Override
    public final void apply(final BinaryReader reader, final int tag, final int length) throws Exception {
        final int idx = reader.readByte() & 255;

        final long startPos = reader.getStream().getPosition();

        SprmBufferReader data;
        try {
            if (idx == 0) {
                data = new SprmBufferReader();
            } else {
                final long pos = this.getStartPosition() + idx * 2;
                reader.getStream().align(pos, 0);
                data = SprmBufferReader.readFrom(reader, true);
            }

            this.target.setEntry(tag, length, data);
        } finally {
            reader.getStream().align(startPos, 0);
        }
    }

    public final void attach(final CharacterFormatTable target) throws Exception {
        if (this.getFlags() > 0 && this.getFlags() <= 101) {
            this.target = target;
            Dispatcher.dispatch(this.getStream(), this.getFlags(), this);
        }
    }
}
