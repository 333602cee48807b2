package app.core;

/**
 * One certificate extension: its object identifier, whether it is critical, and its value as
 * the DER bytes inside an OCTET STRING. Encoded as SEQUENCE { OID, BOOLEAN critical (only when
 * true), OCTET STRING value }.
 */
public final class AttributeEntry extends Asn1Object {
    /** BOOLEAN is universal tag 1; DER writes true as FF. */
    public static final int BOOLEAN_TAG = 1;

    public final ObjectIdentifier key;
    public final boolean critical;
    public final OctetStringBase value;

    public AttributeEntry(ObjectIdentifier key, boolean critical, OctetStringBase value) {
        this.key = key;
        this.critical = critical;
        this.value = value;
    }

    /**
     * An existing entry is returned as is; anything else is read as the sequence, with two
     * elements when the critical flag is left out and three when it is given.
     */
    public static AttributeEntry from(Object o) {
        if (o instanceof AttributeEntry) {
            return (AttributeEntry) o;
        }
        AsnSequence seq = AsnSequence.getInstance(o);
        if (seq.size() == 2) {
            return new AttributeEntry(ObjectIdentifier.getInstance(seq.getObjectAt(0)), false,
                    OctetStringBase.getInstance(seq.getObjectAt(1)));
        }
        if (seq.size() == 3) {
            return new AttributeEntry(ObjectIdentifier.getInstance(seq.getObjectAt(0)), readBoolean(seq.getObjectAt(1)),
                    OctetStringBase.getInstance(seq.getObjectAt(2)));
        }
        throw new IllegalArgumentException("Bad sequence size: " + seq.size());
    }

    public static boolean readBoolean(TypeProvider element) {
        Asn1Primitive primitive = element.getType();
        if (primitive instanceof DerInputStream.RawValue) {
            DerInputStream.RawValue raw = (DerInputStream.RawValue) primitive;
            if (raw.tagNo == BOOLEAN_TAG && raw.content.length == 1) {
                return raw.content[0] != 0;
            }
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + primitive.getClass().getName());
    }

    public final ObjectIdentifier getKey() {
        return key;
    }

    @Override
    public final Asn1Primitive getType() {
        ItemList3 list = new ItemList3();
        list.add(key);
        if (critical) {
            list.add(new DerInputStream.RawValue(BOOLEAN_TAG, BOOLEAN_TAG, new byte[] { (byte) 0xFF }));
        }
        list.add(value);
        return new DerSequence(list);
    }
}
