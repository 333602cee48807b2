package app.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An ASN.1 SEQUENCE: an ordered list of values. Subclasses write it in one encoding (DER, BER or
 * kept-encoded); all compare by their elements.
 */
public abstract class AsnSequence extends Asn1Primitive {
    public Vector objects = new Vector();

    public AsnSequence() {
    }

    public AsnSequence(TypeProvider obj) {
        this.objects.addElement(obj);
    }

    public AsnSequence(ItemList3 values) {
        for (int i = 0; i < values.size(); i++) {
            this.objects.addElement(values.get(i));
        }
    }

    /**
     * The sequence the object is or holds: a sequence as it is, the value of a TypeProvider, or
     * the encoding in a byte array; null stays null. Anything else throws
     * IllegalArgumentException.
     */
    public static AsnSequence getInstance(Object obj) {
        if (obj == null || obj instanceof AsnSequence) {
            return (AsnSequence) obj;
        }
        if (obj instanceof TypeProvider && ((TypeProvider) obj).getType() instanceof AsnSequence) {
            return (AsnSequence) ((TypeProvider) obj).getType();
        }
        if (obj instanceof byte[]) {
            try {
                return getInstance(Asn1Primitive.fromBytes((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("failed to construct sequence from byte[]: " + e.getMessage());
            }
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public static AsnSequence fromObject(Object obj) {
        return getInstance(obj);
    }

    /**
     * The sequence inside a tagged object. With explicit the tagged value must be a sequence;
     * with an implicit tag that value is the sequence's content, so a sequence or a single other
     * value becomes the sequence.
     */
    public static AsnSequence fromTagged(TaggedObject tagged, boolean explicit) {
        Asn1Primitive inner = tagged.getObject();
        if (explicit) {
            if (!(inner instanceof AsnSequence)) {
                throw new IllegalArgumentException("object implicit - explicit expected.");
            }
            return (AsnSequence) inner;
        }
        if (inner instanceof AsnSequence) {
            return (AsnSequence) inner;
        }
        return new DerSequence(inner);
    }

    /** The elements in order. */
    public Enumeration elements() {
        return this.objects.elements();
    }

    public final Enumeration getObjects() {
        return elements();
    }

    public final Enumeration enumerate() {
        return elements();
    }

    public TypeProvider getObjectAt(int index) {
        return (TypeProvider) this.objects.elementAt(index);
    }

    public int size() {
        return this.objects.size();
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    /** A DER copy of the sequence, with the same elements. */
    @Override
    public Asn1Primitive toDer() {
        if (this instanceof DerSequence) {
            return this;
        }
        ItemList3 values = new ItemList3();
        for (int i = 0; i < size(); i++) {
            values.add(getObjectAt(i));
        }
        return new DerSequence(values);
    }

    @Override
    public boolean asn1Equals(Asn1Primitive other) {
        if (!(other instanceof AsnSequence)) {
            return false;
        }
        AsnSequence that = (AsnSequence) other;
        if (size() != that.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            Asn1Primitive a = getObjectAt(i).getType();
            Asn1Primitive b = that.getObjectAt(i).getType();
            if (a != b && !a.asn1Equals(b)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = size();
        for (int i = 0; i < size(); i++) {
            hash = hash * 17 ^ getObjectAt(i).getType().hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return this.objects.toString();
    }
}
