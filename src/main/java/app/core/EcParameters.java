/*
 * Builds the ASN.1 parameter structure for an elliptic curve. The constructor stores the curve and
 * seed and classifies the curve as prime-field or characteristic-two, rejecting any other kind.
 * getType then encodes coefficients a and b, plus the seed as a bit string when present, into a
 * DER sequence.
 */
package app.core;

public final class EcParameters extends Asn1Object implements EcOids {
    public ObjectIdentifier curveType = null;
    public Curve curve;
    public byte[] seed;

    @Override
    public Asn1Primitive getType() {
        ItemList3 vec = new ItemList3();

        // Both field types add the same two coefficient entries; curveType only decides whether
        // they are written at all.
        if (curveType.equals(EcOids.x962PrimeField)) {
            vec.add(new FixedLengthIntegerEncoder(curve.getA()).getType());
            vec.add(new FixedLengthIntegerEncoder(curve.getB()).getType());
        } else if (curveType.equals(EcOids.x962CharTwoField)) {
            vec.add(new FixedLengthIntegerEncoder(curve.getA()).getType());
            vec.add(new FixedLengthIntegerEncoder(curve.getB()).getType());
        }

        if (seed != null) {
            vec.add(new BitString(seed));
        }

        return new DerSequence(vec);
    }

    public EcParameters(
            Curve p,
            byte[] longorm) {
        curve = p;
        seed = ByteArrays.clone(longorm);

        // The prime-field test runs first, so a curve that passed both tests would be labelled
        // prime-field.
        if (PointOps.isPrimeField(curve.getField())) {
            curveType = EcOids.x962PrimeField;
        } else if (PointOps.isCharacteristicTwo(curve)) {
            curveType = EcOids.x962CharTwoField;
        } else {
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
    }

}
