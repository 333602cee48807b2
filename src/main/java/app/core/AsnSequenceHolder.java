/*
 * Wraps a sequence as an array of ItemArray elements, converting each entry in enumeration order.
 * Hashing, text form and a fallback equality check are handed to a ValueOps strategy. The
 * one-argument constructor and getInstance use the shared defaultAlgorithm, which the static block
 * sets. getType rebuilds a DerSequence from the elements for comparison, and hashCode caches its
 * first result.
 */
package app.core;

import java.util.Enumeration;

public final class AsnSequenceHolder extends Asn1Object implements
 Marker2 {

    /**
     * Read only when a holder is constructed, so reassigning it affects holders created
     * afterwards, not existing ones.
     */
    public static ValueOps defaultAlgorithm;

    public ItemArray[] elements;
    public ValueOps algorithm;

    public boolean hashCached;  
    public int cachedHash;

    /** Creates a structure holder using the default algorithm. */
    public AsnSequenceHolder(AsnSequence seq) {
        this(defaultAlgorithm, seq);
    }

    public static AsnSequenceHolder getInstance(Object o) {
        // An existing holder is returned as is, any other non-null object is converted through
        // AsnSequence.getInstance, and null yields null.
        if (o instanceof AsnSequenceHolder) {
            return (AsnSequenceHolder)o;
        }

        if (o != null) {
            return new AsnSequenceHolder(AsnSequence.getInstance(o));
        }

        return null;
    }

    /** Creates a structure holder using a specific algorithm. */
    public AsnSequenceHolder(ValueOps algorithm, AsnSequence elementsHolder) {
        this.algorithm = algorithm;
        // The array is sized from size() and filled from enumerate(), which must yield exactly
        // that many items.
        this.elements = new ItemArray[elementsHolder.size()];
        Enumeration e = elementsHolder.enumerate();
        int index = 0;
        while (e.hasMoreElements()) {
            this.elements[index++] = ItemArray.getInstance(e.nextElement());
        }
    }

    /** Returns the wrapped elements as a sequence primitive. */
    @Override
    public final Asn1Primitive getType() {
        return new DerSequence(this.elements);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof AsnSequenceHolder) 
&& !(o instanceof AsnSequence)) {
            return false;
        }

        // Equal encoded forms settle the question at once; only when they differ does the
        // algorithm decide.
        Asn1Primitive other = ((TypeProvider)o).getType();
        if (this.getType().equals(other)) {
            return true;
        }

        // Any failure while converting or comparing counts as not equal instead of being thrown.
        try {
            return this.algorithm.isSame(this, 
 new AsnSequenceHolder(AsnSequence.
 getInstance(((TypeProvider)o).getType())));
        } catch (Exception e) {
            return false;
        }
    }

    /** Returns a copy of the wrapped elements. */
    public final ItemArray[] getElements() {
        ItemArray[] source = this.elements;
        int n = source.length;
        // A new array is returned, so callers cannot replace this holder's elements, though the
        // items themselves are shared.
        ItemArray[] items = new ItemArray[n];
        System.arraycopy(source, 0, items, 0, n);
        return items;
    }

    /** Returns the hash code computed by the algorithm, cached after the first call. */
    @Override
    public final int hashCode() {
        if (hashCached) {
            return cachedHash;
        }
        // Computed once and reused, so changes to elements after the first call are not reflected.
        hashCached = true;
        cachedHash = algorithm.hashOf(this);
        return cachedHash;
    }

    @Override
    public final String toString() {
        return algorithm.describe(this);
    }

    static {
        defaultAlgorithm = AlgorithmConstants.N;
    }
}
