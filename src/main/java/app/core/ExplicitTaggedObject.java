/*
 * Writes a context-specific tagged object in indefinite-length form. encode emits the tag, the
 * 0x80 length marker, the content and two zero end-of-contents bytes. The explicit and declared
 * flags inherited from TaggedObject pick the content: with declared set the inner value is written
 * whole, otherwise its elements are written one by one. encodedLength and isConstructed branch on
 * the same two flags.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Tagged object written with indefinite length - in ASN.1 notation this is any
 * object preceded by a [n] where n is some number.
 */
public final class ExplicitTaggedObject
        extends TaggedObject {
    public ExplicitTaggedObject(
            boolean explicit,
            int tagNo,
            TypeProvider obj) {
        super(explicit, tagNo, obj);

    }

    public int encodedLength()
            throws IOException {
        if (explicit)
            return StreamUtils3.lengthOfInt(this.tag) + 1;

        int implLen = this.value.getType()
                .encodedLength();
        // Same logic as for isConstructed()
        if (declared) {
            return StreamUtils3.lengthOfInt(this.tag) + StreamUtils3.byteCount(implLen) + implLen;
        } else {
            implLen -= 1;
            return StreamUtils3.lengthOfInt(this.tag) + implLen;
        }
    }


    /**
     * Only when both explicit and declared are false does the answer come from the inner value's
     * DER form; every other combination reports constructed.
     */
    public boolean isConstructed() {
        if (!explicit) {
            if (declared) {
                return true;
            } else {
                return value.getType().toDer().isConstructed();
            }
        }
        return true;
    }


    public void encode(DerWriter out)
            throws IOException {
        // 160 is 0xA0, the context-specific and constructed bits that writeTag combines with the
        // tag number. 128 is 0x80, the ASN.1 indefinite-length marker.
        out.writeTag(160, this.tag);
        out.writeByte(128);

        if (!explicit) {
            if (!declared) {
                Enumeration e;

                // Octet strings are split through ChunkedOctetString so their chunks become
                // separate segments. Sequences contribute their own elements directly.
                if (this.value instanceof OctetStringBase) {
                    if (this.value instanceof ChunkedOctetString) {
                        e = ((ChunkedOctetString) this.value).getObjects();
                    } else {
                        OctetStringBase octs = (OctetStringBase) this.value;

                        e = new ChunkedOctetString(octs.getOctets()).getObjects();
                    }
                } else if (this.value instanceof AsnSequence) {
                    e = ((AsnSequence) this.value).getObjects();
                } else if (this.value instanceof SequenceBase) {
                    e = ((SequenceBase) this.value).getObjects();
                } else {
                    // No other value type can be broken into elements, so it fails with an
                    // encoding exception.
                    throw new Asn1EncodingException("not implemented: " + this.value.getClass().getName());
                }

                while (e.hasMoreElements()) {
                    out.writeElement((TypeProvider) e.nextElement());
                }
            } else {
                out.writeElement(this.value);
            }
        }

        // These two zero bytes are the end-of-contents octets that close an indefinite length.
        out.writeByte(0x00);
        out.writeByte(0x00);
    }
}
