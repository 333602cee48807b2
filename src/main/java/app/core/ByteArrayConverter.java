/*
 * Exposes an iterator of entries as one concatenated input stream and turns the whole stream into
 * a byte-string primitive. getType is the unchecked form of buildPrimitive.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public  final class ByteArrayConverter implements ContentEntry {
    public EntryIterator source;

    public ByteArrayConverter(EntryIterator source) {
        this.source = source;
    }

    @Override
    public Asn1Primitive getType() {
        try {
            return buildPrimitive();
        } catch (IOException e) {
            // The IOException is wrapped in the unchecked DerParseException so that getType can
            // satisfy the interface without a throws clause; the original exception is kept as the
            // cause.
            throw new DerParseException("IOException converting stream to byte array: " + e.getMessage(), e);
        }
    }

    @Override
    public Asn1Primitive buildPrimitive() throws IOException {
        // Reads the whole concatenated stream into memory before wrapping it, so memory use grows
        // with the total size of all entries.
        return new ByteStringObject(StreamUtil.readAllBytes(openStream()));
    }

    @Override
    public InputStream openStream() {
        // Each call builds a new ConcatenatedInputStream over the same source iterator.
        return new ConcatenatedInputStream(source);
    }
}
