package app.core;

import java.io.IOException;

/**
 * A context-specific tagged value written with definite lengths, its value in the DL form: a
 * declared (explicit) tag wraps the whole encoding of the value, an implicit tag replaces the
 * value's own tag.
 */
public final class DlTaggedObject extends TaggedObject {
    public DlTaggedObject(boolean explicit, int tagNo, TypeProvider obj) {
        super(explicit, tagNo, obj);
    }

    private Asn1Primitive inner() {
        return this.value.getType().toDlObject();
    }

    @Override
    public final boolean isConstructed() {
        return this.declared || inner().isConstructed();
    }

    @Override
    public final int encodedLength() throws IOException {
        int length = inner().encodedLength();
        if (this.declared) {
            return StreamUtils3.lengthOfInt(this.tag) + StreamUtils3.byteCount(length) + length;
        }
        // The inner identifier byte is replaced by the tag.
        return length - 1 + StreamUtils3.lengthOfInt(this.tag);
    }

    @Override
    public final void encode(DerWriter out) throws IOException {
        Asn1Primitive primitive = inner();
        if (this.declared) {
            out.writeTag(160, this.tag);
            out.writeLength(primitive.encodedLength());
            out.writeElement(primitive);
        } else {
            out.writeTag(primitive.isConstructed() ? 160 : 128, this.tag);
            out.writeObject(primitive);
        }
    }
}
