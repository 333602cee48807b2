package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the ASN.1 objects of encoded content one at a time, as the stream parsers of sequences,
 * sets, tagged objects and chunked octet strings need. An OCTET STRING comes back as a
 * ContentEntry whose stream gives its bytes, so chunks can be read as one stream; every other
 * object comes back as itself.
 */
public class EntryIterator {
    public final DerInputStream input;

    public EntryIterator(byte[] content) {
        this.input = new DerInputStream(content, (byte) 0);
    }

    /** The next object, or null after the last one. */
    public TypeProvider nextEntry() throws IOException {
        if (input.available() == 0) {
            return null;
        }
        final Asn1Primitive value = input.readObject();
        if (value == null) {
            return null;
        }
        if (value instanceof OctetStringBase) {
            return new ContentEntry() {
                @Override
                public InputStream openStream() {
                    return new ByteArrayInputStream(((OctetStringBase) value).getOctets());
                }

                @Override
                public Asn1Primitive buildPrimitive() {
                    return value;
                }

                @Override
                public Asn1Primitive getType() {
                    return value;
                }
            };
        }
        return value;
    }

    /** Every object left, in order. */
    public ItemList3 readElements() throws IOException {
        ItemList3 elements = new ItemList3();
        TypeProvider entry;
        while ((entry = nextEntry()) != null) {
            elements.add(entry instanceof ContentEntry ? entry.getType() : entry);
        }
        return elements;
    }
}
