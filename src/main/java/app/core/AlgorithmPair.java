/*
 * Wraps a two-element ASN.1 sequence whose first element is an algorithm sequence and whose second
 * is a bit string. Parsing goes through getInstance or the constructor, and getType re-encodes
 * both fields as a DER sequence in the same order. parseParameters decodes the bit string's bytes
 * as a further ASN.1 object.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

/**
 * 由两个元素组成的序列：算法与位串。
 */
public final class AlgorithmPair extends Asn1Object {

    public BitString parameters;
    public PairSequence algorithm;

    /**
     * An existing AlgorithmPair is returned as is and null gives null. Any other object is first
     * converted by AsnSequence.getInstance, and its failures pass through to the caller.
     */
    public static AlgorithmPair getInstance(Object o) {
        if (o instanceof AlgorithmPair) {
            return (AlgorithmPair) o;
        }

        if (o != null) {
            return new AlgorithmPair(AsnSequence.getInstance(o));
        }

        return null;
    }

    public AlgorithmPair(
            AsnSequence seq) {
        // Exactly two elements are required, and they are read in order: element 0 becomes
        // algorithm and element 1 becomes parameters.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration e = seq.getObjects();
        this.algorithm = PairSequence.from(e.nextElement());
        this.parameters = BitString.getInstance(e.nextElement());
    }

    @Override
    public Asn1Primitive getType() {
        ItemList3 v = new ItemList3();

        v.add(algorithm);
        v.add(parameters);

        return new DerSequence(v);
    }

    /**
     * Treats the bit string's content bytes as a complete DER/BER encoding and parses it, so it
     * throws IOException when those bytes are not valid ASN.1.
     */
    public Asn1Primitive parseParameters() throws IOException {
        return Asn1Primitive.fromByteArray(parameters.getBytes());
    }

    public PairSequence getAlgorithm() {
        return algorithm;
    }
}
