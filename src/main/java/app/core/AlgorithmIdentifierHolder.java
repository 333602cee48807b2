/*
 * Wraps a two-element ASN.1 sequence made of an algorithm object identifier and its parameters.
 * getInstance either returns an existing holder or parses one from a sequence, and getType
 * rebuilds a DER sequence in the same order, so a parsed holder encodes back to the same
 * two-element layout.
 */
package app.core;

public final class AlgorithmIdentifierHolder extends Asn1Object {

   public ObjectIdentifier algorithm;
   public TypeProvider    parameters;

   public AlgorithmIdentifierHolder(AsnSequence seq) {
      // Element 0 must be an ObjectIdentifier or the cast throws ClassCastException; element 1 is
      // kept as whatever type it is.
      this.algorithm = (ObjectIdentifier)seq.getObjectAt(0);
      this.parameters = seq.getObjectAt(1);
   }

   /**
    * An existing holder is returned as is, so callers may get back the very object they passed in;
    * null is rejected before any parsing is tried.
    */
   public static AlgorithmIdentifierHolder getInstance(Object obj) {
      if(obj instanceof AlgorithmIdentifierHolder) {
         return (AlgorithmIdentifierHolder)obj;
      } else if(obj == null) {
         throw new IllegalArgumentException("null value in getInstance()");
      } else {
         return new AlgorithmIdentifierHolder(AsnSequence.getInstance(obj));
      }
   }

   @Override
   public final Asn1Primitive getType() {
      // The order must match the constructor (algorithm first, then parameters), or a re-parse
      // would read the two fields swapped.
      ItemList3 v = new ItemList3();
      v.add(this.algorithm);
      v.add(this.parameters);
      return new DerSequence(v);
   }

   public final TypeProvider getParameters() {
      return this.parameters;
   }

   public final ObjectIdentifier getAlgorithm() {
      return this.algorithm;
   }
}
