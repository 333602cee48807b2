/*
 * Holds an object identifier with an optional second element, read from or written as an ASN.1
 * sequence of one or two items.
 */
package app.core;

public final class PairSequence extends Asn1Object
{
    private ObjectIdentifier first;
    private TypeProvider second;

    /**
     * Returns the same instance when obj is already a PairSequence and null for null; otherwise it
     * parses obj as a sequence.
     */
    public static PairSequence from(Object obj)
    {
        if (obj instanceof PairSequence)
        {
            return (PairSequence)obj;
        }
        if (obj != null)
        {
            return new PairSequence(AsnSequence.getInstance(obj));
        }

        return null;
    }

    public PairSequence(AsnSequence seq)
    {
        // Only one or two elements are accepted, and the first must convert to an
        // ObjectIdentifier.
        if (seq.size() <= 0 || seq.size() > 2)
        {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        this.first = ObjectIdentifier.getInstance(seq.getObjectAt(0));
        if (seq.size() == 2) {
            this.second = seq.getObjectAt(1);
        } else {
            this.second = null;
        }
    }

    public PairSequence(ObjectIdentifier first, TypeProvider second)
    {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public Asn1Primitive getType()
    {
        ItemList3 v = new ItemList3();
        v.add(this.first);
        // A null second element is left out, so a pair read from a one-element sequence writes
        // back as one element.
        if (this.second != null)
        {
            v.add(this.second);
        }
        return new DerSequence(v);
    }
    
    public TypeProvider getSecond() {
        return second;
    }

    public ObjectIdentifier getFirst() {
        return first;
    }
}
