/*
 * Reads and writes the body of a hyperlink record. execute parses a body whose size is getValue(),
 * using flag bits to decide which strings are present and, for an address, which moniker layout
 * follows. It always hands the stream the record's end offset afterwards. visit writes the header
 * bytes, version 2, a flags placeholder, then location, address and target frame, and finally
 * patches the flags. The second constructor runs visit into a scratch buffer so that the stored
 * value equals the body length that execute later relies on.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;

public final class HyperlinkRecord extends IntSetting {
    public String address;
    public String targetFrame;
    public String location;

    public static byte[] headerGuid = {(byte) 0xD0, (byte) 0xC9, (byte) 0xEA, (byte) 0x79, (byte) 0xF9, (byte) 0xBA, (byte) 0xCE,
                                       (byte) 0x11, (byte) 0x8C, (byte) 0x82, (byte) 0x00, (byte) 0xAA, (byte) 0x00, (byte) 0x4B,
                                       (byte) 0xA9, (byte) 0x0B};

    public static byte[] urlMonikerGuid = {(byte) 0xE0, (byte) 0xC9, (byte) 0xEA, (byte) 0x79, (byte) 0xF9, (byte) 0xBA, (byte) 0xCE,
                                           (byte) 0x11, (byte) 0x8C, (byte) 0x82, (byte) 0x00, (byte) 0xAA, (byte) 0x00, (byte) 0x4B,
                                           (byte) 0xA9, (byte) 0x0B};

    public static byte[] fileMonikerGuid = {(byte) 0x03, (byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                                            (byte) 0x00, (byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                                            (byte) 0x00, (byte) 0x00, (byte) 0x46};

    public HyperlinkRecord(int type, int value) {
        super(type, value);
    }

    @Override
    public final void execute(BinaryReader reader) throws Exception {
        // The start offset and getValue() together give the record's end, which bounds checkLength
        // and is handed to the stream in the finally block.
        int position = (int) reader.getBaseStream().getPosition();
        try {
            // A zero value means an empty body; the finally block still runs, with end equal to
            // position.
            if (getValue() == 0) {
                return;
            }

            reader.readBytes(16); // skip
            // Only version 2, the value visit writes, is parsed; for any other value the fields
            // stay unset and only the finally block acts.
            if (reader.readInt32() == 0x0002) {
                // The bits are tested in stream order: 0x10 skipped string, 0x80 location, 0x01
                // address, 0x08 target frame, then 0x20 and 0x40 skipped blocks.
                int flags = reader.readInt32();
                if ((flags & 0x0010) != 0) {
                    // skip
                    StringDataReader.readLengthPrefixedString(reader);
                }
                if ((flags & 0x0080) != 0) {
                    location = StringDataReader.readLengthPrefixedString(reader);
                }
                if ((flags & 0x0001) != 0) {
                    // With 0x0100 the address is a plain length-prefixed string; without it a
                    // 16-byte moniker id selects URL or file layout.
                    if ((flags & 0x0100) != 0) {
                        // URI contains explicit length
                        address = StringDataReader.readLengthPrefixedString(reader);
                    } else {
                        byte[] monikerGuid = reader.readBytes(16);
                        if (ArrayUtils.equalsBytes(monikerGuid, urlMonikerGuid)) {
                            String url = StringDataReader.readStringOfLength(reader);

                            // trim NUL character
                            int index = url.indexOf('\0');
                            if (index >= 0) {
                                url = url.substring(0, 0 + index);
                            }

                            address = url;
                        } else if (ArrayUtils.equalsBytes(monikerGuid, fileMonikerGuid)) {
                            reader.readUInt16();
                            // limit is the record's end; each file-moniker length is checked
                            // against the bytes left before it.
                            int limit = position + getValue();
                            String fileName = StringDataReader.readAsciiString(reader, checkLength(reader, reader.readInt32(), limit));
                            reader.readUInt16();
                            reader.readUInt16();
                            for (int i = 0; i < 5; i++) {
                                reader.readInt32(); // skip
                            }

                            // A positive value here means a further length and a 16-bit field
                            // precede Unicode bytes, which replace the ASCII name.
                            if (reader.readInt32() > 0) {
                                int count = reader.readInt32();
                                reader.readInt16();
                                byte[] bytes = reader.readBytes(checkLength(reader, count, limit));

                                fileName = StringEncoder.getUnicode().getString(bytes);
                            }

                            address = fileName;
                        } else {
                            // Any other moniker throws IllegalStateException; the finally block
                            // still runs with the same end offset.
                            throw new IllegalStateException(
                                Text2.format("Unknown hyperlink format. Moniker GUID is {0}.", new ClassId(monikerGuid).toString()));
                        }
                    }
                }

                if ((flags & 0x0008) != 0) {
                    targetFrame = StringDataReader.readLengthPrefixedString(reader);
                }

                if ((flags & 0x0020) != 0) {
                    // skipped
                    reader.readBytes(16);
                }

                if ((flags & 0x0040) != 0) {
                    // skipped
                    reader.readBytes(8);
                }
            }
        } finally {
            int end = position + getValue();
            reader.getBaseStream().writeLong(end);
        }
    }

    private static int checkLength(BinaryReader reader, int length, int end) throws Exception {
        // remaining is the number of bytes left before end: with end 200 and position 150 it is
        // 50, so a length of 50 passes, while 51 or -1 throws.
        long remaining = end - reader.getBaseStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new IllegalStateException("Invalid hyperlink data length.");
        }
        return length;
    }

    public HyperlinkRecord(int type, String address, String targetFrame, String location) throws Exception {
        // The value starts at 0 and is replaced by the measured body length once visit has written
        // into the scratch buffer.
        super(type, 0);
        this.address = address;
        this.targetFrame = targetFrame;
        this.location = location;

        ByteBuffer2 stream = new ByteBuffer2();
        visit(new BinaryWriter(stream));
        super.setValue((int) stream.getPosition());
    }

    @Override
    public final void visit(BinaryWriter writer) throws Exception {
        int flags = 0;

        writer.writeBytes(headerGuid);
        writer.writeIntLE(2);

        // The flags offset is saved and four zero bytes are reserved, because the flags are known
        // only after the optional fields are written.
        int flagsPosition = (int) writer.getSink().getPosition();
        writer.writeIntLE(0); // reserve

        if (StringUtils.hasText(location)) {
            BinaryStringIo.writeStringPlain(location, writer);
            flags |= 0x0080;
        }

        if (StringUtils.hasText(this.address)) {
            writer.writeBytes(urlMonikerGuid);

            String address = this.address;
            writer.writeIntLE(TextEncodings.byteCountWithNul(address));

            BinaryStringIo.writeBytes(address, writer);

            // Bit 0x0001 without 0x0100 makes execute expect a moniker id, and urlMonikerGuid is
            // what was written, so a written address is read back along the URL path.
            flags |= 0x0001 | 0x0002;
        }

        if (StringUtils.hasText(targetFrame)) {
            BinaryStringIo.writeStringPlain(targetFrame, writer);
            flags |= 0x0008;
        }

        // current is saved so that, after writeLong is given flagsPosition and the flags are
        // written there, writeLong is given current again; the constructor takes the sink position
        // after visit as the body length.
        int current = (int) writer.getSink().getPosition();

        // write flags
        writer.getSink().writeLong(flagsPosition);
        writer.writeIntLE(flags);

        writer.getSink().writeLong(current);
    }

    public final String getAddress() {
        return address;
    }

    public final String getTargetFrame() {
        return targetFrame;
    }

    public final String getLocation() {
        return location;
    }
}
