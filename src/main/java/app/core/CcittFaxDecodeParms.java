/*
 * Builds an ASN.1 field description from an object identifier plus parameters, which getType
 * returns as a DER sequence of the two. The BigInteger constructor pairs x962PrimeField with the
 * value as an integer. The int constructors pair x962CharTwoField with a sequence of k1 and a
 * basis.
 */
package app.core;

import java.math.BigInteger;

public final class CcittFaxDecodeParms extends Asn1Object implements EcOids
{
    public ObjectIdentifier filter;
    public Asn1Primitive parms;

    public CcittFaxDecodeParms(BigInteger prime)
    {
        filter = EcOids.x962PrimeField;
        parms = new Asn1Integer(prime);
    }

    @Override
    public final Asn1Primitive getType()
    {
        ItemList3 elements = new ItemList3();
        elements.add(filter);
        elements.add(parms);
        return new DerSequence(elements);
    }

    public CcittFaxDecodeParms(int k1, int k2)
    {
        this(k1, k2, 0, 0);
    }

    public CcittFaxDecodeParms(int k1, int k2, int k3, int k4)
    {
        filter = EcOids.x962CharTwoField;
        ItemList3 parameters = new ItemList3();
        parameters.add(new Asn1Integer(k1));
        // A k3 of zero needs k4 to be zero too, and writes x962CharTwoBasis2 with k2. Otherwise k2
        // < k3 < k4 must hold, so (163, 3, 6, 7) nests 3, 6, 7, while (163, 3, 3, 7) throws.
        if (k3 == 0) {
            if (k4 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }

            parameters.add(EcOids.x962CharTwoBasis2);
            parameters.add(new Asn1Integer(k2));
        } else {
            if (k3 <= k2 || k4 <= k3) {
                throw new IllegalArgumentException("inconsistent k values");
            }

            parameters.add(x962CharTwoBasis3);
            ItemList3 basis = new ItemList3();
            basis.add(new Asn1Integer(k2));
            basis.add(new Asn1Integer(k3));
            basis.add(new Asn1Integer(k4));
            parameters.add(new DerSequence(basis));
        }

        parms = new DerSequence(parameters);
    }
}
