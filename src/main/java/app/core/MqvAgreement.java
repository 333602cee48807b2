package app.core;

import java.math.BigInteger;

/**
 * An implementation of the elliptic curve MQV key agreement protocol.
 */
public final class MqvAgreement
{
    public MqvAgreement()
    {
    }

    public EphemeralKeyPair localKeyPair;

    /**
     * @return the agreement value for the key agreement
     * @exception MalformedInputException The public key components have wrong domain parameters.
     * @exception IllegalStateException The agreement value is the point at infinity.
     */
    public final BigInteger calculateAgreement(KeyPairMarker publicKey)
    {
        KeyAgreementParams otherKey = (KeyAgreementParams)publicKey;

        BigIntParams privKey = localKeyPair.getStaticKey();
        // Both static keys must use the same domain parameters.
        if (!localKeyPair.getStaticKey().getParameters().equals(otherKey.getStaticKey().getParameters()))
        {
            throw new MalformedInputException("ECMQV public key components have wrong domain parameters");
        }

        EcDomainParams parameters = privKey.getParameters();
        BigIntParams localPrivateKey = localKeyPair.getEphemeralKey();
        PublicKeyParams localPublicKey = localKeyPair.getPrivateKey();
        PublicKeyParams remotePublicKey = otherKey.getStaticKey();
        PublicKeyParams remotePublicKey2 = otherKey.getEphemeralKey();

        BigInteger n = parameters.getOrder();
        // e is half the bit length of the order, rounded up; a 256-bit order gives e = 128 and
        // powE = 2^128.
        int e = ((n.bitLength() + 1) / 2);
        BigInteger powE = BigIntegerConstants.ONE.shiftLeft(e);

        // The points imported into the curve and normalized
        Curve ecCurve = parameters.getCurve();
        CurvePoint[] points = new CurvePoint[] { PointOps.importPoint(ecCurve, localPublicKey.getPoint()),
            PointOps.importPoint(ecCurve, remotePublicKey.getPoint()),
            PointOps.importPoint(ecCurve, remotePublicKey2.getPoint()) };

        // Normalising puts the points in affine form so their x coordinates can be read.
        ecCurve.normalizeAll(points);
        CurvePoint Q1 = points[0];
        CurvePoint Q2 = points[1];
        CurvePoint Q2_ = points[2];

        // The ECMQV parameters
        BigInteger s = (Q1.getAffineXCoord().toBigInteger().mod(powE)).setBit(e);
        // sA = (static secret * s + ephemeral secret) mod n.
        BigInteger sA = privKey.getSecret().multiply(s).add(localPrivateKey.getSecret()).mod(n);
        BigInteger eB = Q2_.getAffineXCoord().toBigInteger().mod(powE).setBit(e);
        // Multiplying by the cofactor folds it into the scalar.
        BigInteger hSB = parameters.getCofactor().multiply(sA).mod(n);

        // Both scalar multiplications and the final addition are done in a single combined call.
        CurvePoint _agreement = PointOps.sumOfTwoMultiplies(Q2, eB.multiply(hSB).mod(n), Q2_, hSB).normalize();

        // The point at infinity has no x coordinate, so it is rejected.
        if (_agreement.isInfinity())
        {
            throw new IllegalStateException("Infinity is not a valid agreement value for MQV");
        }

        return _agreement.getAffineXCoord().toBigInteger();
    }

    /**
     * Sets the local key pair used for the agreement.
     */
    public final void init(KeyPairMarker key)
    {
        // The cast throws unless the key is an EphemeralKeyPair; this must be called before
        // calculateAgreement.
        this.localKeyPair = (EphemeralKeyPair) key;
    }
}
