/*
 * Wraps an ASN.1 sequence of exactly three integers. The constructor rejects any other size and
 * reads the elements in order; fromObject returns an existing instance unchanged, converts other
 * non-null objects through AsnSequence, and maps null to null. getType rebuilds a DER sequence in
 * the same order, and the getters expose the BigInteger values.
 */
package app.core;

import java.math.BigInteger;
import java.util.Enumeration;

public final class ThreeIntegerSequence extends Asn1Object {
  public Asn1Integer first;
  public Asn1Integer second;
  public Asn1Integer third;

  public ThreeIntegerSequence(AsnSequence seq) {
    if (seq.size() != 3) {
      throw new IllegalArgumentException("Bad sequence size: " + seq.size());
    }

    Enumeration e = seq.elements();

    first = Asn1Integer.getInstance(e.nextElement());
    second = Asn1Integer.getInstance(e.nextElement());
    third = Asn1Integer.getInstance(e.nextElement());
  }

  public static ThreeIntegerSequence fromObject(
      Object obj) {
    if (obj instanceof ThreeIntegerSequence) {
      return (ThreeIntegerSequence) obj;
    }

    if (obj != null) {
      return new ThreeIntegerSequence(AsnSequence.fromObject(obj));
    }

    return null;
  }

  @Override
  public final Asn1Primitive getType() {
    ItemList3 v = new ItemList3();
    v.add(first);
    v.add(second);
    v.add(third);
    return new DerSequence(v);
  }

  public final BigInteger getThird() {
    return third.getValue();
  }

  public final BigInteger getFirst() {
    return first.getValue();
  }

  public final BigInteger getSecond() {
    return second.getValue();
  }
}
