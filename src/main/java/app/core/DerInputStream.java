/*
 * Each readObject consumes one identifier, tag number and length from the inherited
 * ByteArrayInputStream position, then either a counted content or an indefinite one, and build
 * turns those into a value by tag class and number. Nested content is parsed by fresh streams over
 * its bytes, which pass the lazy flag on, so parsing recurses through sequences, sets, tagged
 * values and constructed strings. The end of the input and the end-of-contents marker both yield
 * null, which is what ends every nested read loop.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads ASN.1 values from DER or BER bytes, one per readObject call. Universal types the package
 * has classes for come back as those (INTEGER, BIT STRING, OCTET STRING, OBJECT IDENTIFIER,
 * ENUMERATED, the string types, SEQUENCE, SET); other universal types keep their bytes as they
 * are, as do application and private tags. Context-specific tags become tagged objects. With
 * lazy set, sequences keep their content encoded until an element is
 * asked for.
 */
public final class DerInputStream extends ByteArrayInputStream {
    /** Non-zero: sequences are parsed only when used. */
    public final byte lazy;

    /**
     * Streams made by readAll inherit this flag; the one readIndefinite makes only to find the end
     * always uses 0.
     */
    public DerInputStream(byte[] data, byte lazy) {
        super(data);
        this.lazy = lazy;
    }

    /** The number of bytes not read yet. */
    public final int getLimit() {
        // For a ByteArrayInputStream this is count minus pos.
        return available();
    }

    /** The next value, or null at the end of the input (or at an end-of-contents marker). */
    public final Asn1Primitive readObject() throws IOException {
        int identifier = read();
        if (identifier < 0) {
            return null;
        }
        int tagNo = readTagNumber(identifier);
        int length = readLength();
        // An identifier of 0 forces tag 0, so this matches only the two bytes 00 00, the
        // end-of-contents marker of an indefinite value.
        if (identifier == 0 && tagNo == 0 && length == 0) {
            return null;
        }
        boolean constructed = (identifier & 0x20) != 0;
        // readLength signals the indefinite form with -1.
        byte[] content = length >= 0 ? readContent(length) : readIndefinite();
        return build(identifier, tagNo, constructed, content);
    }

    private int readTagNumber(int identifier) throws IOException {
        // Low five bits 0x1F select the high-tag-number form: base-128 digits follow, high bit set
        // on all but the last; bytes 0x81 0x01 give (1 << 7) | 1 = 129.
        int tagNo = identifier & 0x1F;
        if (tagNo == 0x1F) {
            tagNo = 0;
            int b;
            do {
                b = read();
                if (b < 0) {
                    throw new EOFException("EOF found inside tag value.");
                }
                tagNo = tagNo << 7 | (b & 0x7F);
            } while ((b & 0x80) != 0);
        }
        return tagNo;
    }

    /** The length, or -1 for the indefinite form. */
    private int readLength() throws IOException {
        int first = read();
        if (first < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (first == 0x80) {
            return -1;
        }
        if (first < 0x80) {
            return first;
        }
        // Long form: the low seven bits count the length bytes, so 0x82 0x01 0x00 gives 256.
        int size = first & 0x7F;
        if (size > 4) {
            throw new IOException("DER length more than 4 bytes: " + size);
        }
        int length = 0;
        for (int i = 0; i < size; i++) {
            int b = read();
            if (b < 0) {
                throw new EOFException("EOF found reading length");
            }
            length = length << 8 | b;
        }
        // Four bytes can overflow into a negative int; both that and a length past the remaining
        // input are rejected before any array is allocated.
        if (length < 0 || length > available()) {
            throw new IOException("corrupted stream - out of bounds length found: " + length);
        }
        return length;
    }

    private byte[] readContent(int length) throws IOException {
        byte[] content = new byte[length];
        // An empty value at the very end makes read return -1 instead of 0, which the length > 0
        // test lets through.
        if (read(content, 0, length) != length && length > 0) {
            throw new EOFException("EOF encountered in middle of object");
        }
        return content;
    }

    /** The encodings of the values up to the end-of-contents marker, back to back. */
    private byte[] readIndefinite() throws IOException {
        // Nested values are parsed from a copy of the rest of the buffer until readObject returns
        // null; before then holds the offset of the marker, so the content excludes 00 00 and
        // this.pos moves past it. If the input ends with no marker, all remaining bytes become the
        // content.
        int start = this.pos;
        DerInputStream inner = new DerInputStream(Arrays.copyOfRange(this.buf, start, this.count), (byte) 0);
        while (true) {
            int before = inner.pos;
            Asn1Primitive value = inner.readObject();
            if (value == null) {
                byte[] content = Arrays.copyOfRange(this.buf, start, start + before);
                this.pos = start + inner.pos;
                return content;
            }
        }
    }

    private Asn1Primitive build(int identifier, int tagNo, boolean constructed, byte[] content) throws IOException {
        // The top two bits give the class: 0x80 context-specific, 0x40 application, 0xC0 private,
        // 0 universal.
        int tagClass = identifier & 0xC0;
        if (tagClass == 0x80) {
            return buildTagged(tagNo, constructed, content);
        }
        if (tagClass != 0) {
            return new RawValue(identifier, tagNo, content);
        }
        if (constructed) {
            switch (tagNo) {
                case 16:
                    if (this.lazy != 0) {
                        return new LazyDerSequence(content);
                    }
                    return new DerSequence(readAll(content));
                case 17:
                    return new DerSet(readAll(content));
                // Parts of any other type are skipped, and padBits is overwritten on each
                // bit-string part, so the last part's value is kept.
                case 3:
                case 4: {
                    // A constructed string is the concatenation of its primitive parts.
                    ByteArrayOutputStream joined = new ByteArrayOutputStream();
                    ItemList3 parts = readAll(content);
                    int padBits = 0;
                    for (int i = 0; i < parts.size(); i++) {
                        Asn1Primitive part = parts.get(i).getType();
                        if (part instanceof OctetStringBase) {
                            joined.write(((OctetStringBase) part).getOctets());
                        } else if (part instanceof BitStringBase) {
                            joined.write(((BitStringBase) part).getBytes());
                            padBits = ((BitStringBase) part).getPadBits();
                        }
                    }
                    return tagNo == 4 ? new ByteStringObject(joined.toByteArray())
                            : new BitString(joined.toByteArray(), padBits);
                }
                default:
                    return new RawValue(identifier, tagNo, content);
            }
        }
        switch (tagNo) {
            case 2:
                return new Asn1Integer(content);
            // The first content byte counts the unused bits of the last byte: content 06 C0 gives
            // the bytes {C0} with 6 pad bits.
            case 3: {
                if (content.length == 0) {
                    throw new IOException("truncated BIT STRING detected");
                }
                return new BitString(Arrays.copyOfRange(content, 1, content.length), content[0]);
            }
            case 4:
                return new ByteStringObject(content);
            case 6:
                return ObjectIdentifier.fromContents(content);
            case 10:
                return new DerEnumerated(content);
            case 12:
                return new PdfHexString(content);
            case 18:
                return new OctetString2(content);
            case 19:
                return new OctetStringValue(content);
            case 22:
                return new OctetString3(content);
            case 25:
                return new DerOctetString(content);
            case 27:
                return new OctetString4(content);
            case 28:
                return new UniversalString(content);
            case 30: {
                // Each pair of bytes is one big-endian 16-bit unit, so 00 41 gives 'A'; an odd
                // trailing byte is dropped by the halving.
                char[] chars = new char[content.length / 2];
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) ((content[2 * i] & 0xFF) << 8 | (content[2 * i + 1] & 0xFF));
                }
                return new BmpString(chars);
            }
            default:
                return new RawValue(identifier, tagNo, content);
        }
    }

    /**
     * A constructed tag holding one value is read as an explicit tag around it; one holding
     * several as an implicit tag around their sequence. A primitive tag holds octets.
     */
    private Asn1Primitive buildTagged(int tagNo, boolean constructed, byte[] content) throws IOException {
        if (!constructed) {
            return new DlTaggedObject(false, tagNo, new ByteStringObject(content));
        }
        // An empty constructed tag holds zero values and so becomes an implicit tag around an
        // empty sequence.
        ItemList3 values = readAll(content);
        if (values.size() == 1) {
            return new DlTaggedObject(true, tagNo, values.get(0));
        }
        return new DlTaggedObject(false, tagNo, new DerSequence(values));
    }

    private ItemList3 readAll(byte[] content) throws IOException {
        ItemList3 values = new ItemList3();
        // Reading stops at the end of the content or at an end-of-contents marker inside it.
        DerInputStream inner = new DerInputStream(content, this.lazy);
        Asn1Primitive value;
        while ((value = inner.readObject()) != null) {
            values.add(value);
        }
        return values;
    }

    /** A value the package has no class for, kept as its identifier and content bytes. */
    public static final class RawValue extends Asn1Primitive {
        public final int identifier;
        public final int tagNo;
        public final byte[] content;

        public RawValue(int identifier, int tagNo, byte[] content) {
            this.identifier = identifier;
            this.tagNo = tagNo;
            this.content = content;
        }

        @Override
        public boolean isConstructed() {
            // Bit 0x20 of the stored identifier marks the constructed form.
            return (this.identifier & 0x20) != 0;
        }

        @Override
        public int encodedLength() throws IOException {
            // Adds the sizes StreamUtils3 gives for the tag number and the content length to the
            // content size.
            return StreamUtils3.lengthOfInt(this.tagNo) + StreamUtils3.byteCount(this.content.length) + this.content.length;
        }

        @Override
        public void encode(DerWriter out) throws IOException {
            // The mask keeps only the class and constructed bits; the tag number is passed on its
            // own.
            out.writeTaggedBytes(this.identifier & 0xE0, this.tagNo, this.content);
        }

        @Override
        public boolean asn1Equals(Asn1Primitive other) {
            return other instanceof RawValue && ((RawValue) other).identifier == this.identifier
                    && ((RawValue) other).tagNo == this.tagNo && Arrays.equals(((RawValue) other).content, this.content);
        }

        @Override
        public int hashCode() {
            // tagNo is left out, which still gives equal hashes to values asn1Equals treats as
            // equal.
            return this.identifier * 31 + Arrays.hashCode(this.content);
        }
    }
}
