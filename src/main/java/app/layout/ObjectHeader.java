package app.layout;

import java.io.ByteArrayOutputStream;
import app.core.BinaryReader;

public class ObjectHeader {

    public String name;
    public byte[] data;
    public String label;
    public String caption;
    public OleEmbedding source;

    public ObjectHeader(OleEmbedding source) {
        this.source = source;
    }

    // Reads characters up to a terminating zero.
    public static String readCString(BinaryReader r) throws Exception {
        StringBuilder builder = new StringBuilder();
        while (true) {
            char ch = r.readChar();
            if (ch == '\u0000') {
                return builder.toString();
            }
            builder.append(ch);
        }
    }

    // Reads up to the given number of bytes in pieces, so that the buffer grows with the data actually present.
    private static byte[] readData(BinaryReader r, int length) throws Exception {
        if (length < 0) {
            throw new IllegalStateException("Invalid data length.");
        }
        final int chunk = 65536;
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk));
        int remaining = length;
        while (remaining > 0) {
            int wanted = Math.min(remaining, chunk);
            byte[] part = r.readBytes(wanted);
            out.write(part, 0, part.length);
            remaining -= part.length;
            if (part.length < wanted) {
                break;
            }
        }
        return out.toByteArray();
    }

    public String getLabel() {
        return label;
    }

    public final void read(BinaryReader reader) throws Exception {
        int marker = 0xffff & reader.readInt16();
        if (marker != 2) {
            return;
        }
        caption = readCString(reader);
        label = readCString(reader);
        reader.readInt16();
        int kind = 0xffff & reader.readInt16();
        switch (kind) {
            case 1:
                reader.readInt16();
                name = readCString(reader);
                data = null;
                break;
            case 3:
                reader.readInt32();
                name = readCString(reader);
                int length = reader.readInt32();
                data = readData(reader, length);
                break;
        }
    }
}
