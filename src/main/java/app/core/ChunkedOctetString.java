package app.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An OCTET STRING written in the constructed BER form: its octets split into parts of at most
 * 1000 bytes, each a primitive OCTET STRING, inside an indefinite length.
 */
public final class ChunkedOctetString extends OctetStringBase {
    /** The largest part, as the canonical encoding rules allow. */
    public static final int CHUNK_SIZE = 1000;

    public ChunkedOctetString(byte[] data) {
        super(data);
    }

    /** The parts, each an OCTET STRING of up to CHUNK_SIZE bytes. */
    public final Enumeration getObjects() {
        Vector<TypeProvider> parts = new Vector<TypeProvider>();
        for (int start = 0; start < this.data.length; start += CHUNK_SIZE) {
            int end = Math.min(this.data.length, start + CHUNK_SIZE);
            byte[] part = new byte[end - start];
            System.arraycopy(this.data, start, part, 0, part.length);
            parts.addElement(new ByteStringObject(part));
        }
        return parts.elements();
    }

    @Override
    public final boolean isConstructed() {
        return true;
    }

    @Override
    public final int encodedLength() throws IOException {
        int length = 0;
        for (Enumeration e = getObjects(); e.hasMoreElements(); ) {
            length += ((TypeProvider) e.nextElement()).getType().encodedLength();
        }
        // Tag and indefinite-length byte before the parts, two end-of-contents bytes after.
        return 2 + length + 2;
    }

    @Override
    public final void encode(DerWriter out) throws IOException {
        out.writeByte(0x24);
        out.writeByte(0x80);
        for (Enumeration e = getObjects(); e.hasMoreElements(); ) {
            out.writeElement((TypeProvider) e.nextElement());
        }
        out.writeByte(0x00);
        out.writeByte(0x00);
    }
}
