/*
 * Builds the domain parameters of one named curve on first request and caches them, then resolves
 * several alias spellings to that same instance. The cache lives in a static field that only the
 * synchronized getter reads or writes.
 */
package app.core;

import java.math.BigInteger;
import java.util.Locale;

/**
 * The named curves the self-tests use, by name: NIST P-256 (FIPS 186-4), also called secp256r1
 * and prime256v1.
 */
public final class NamedCurves {
    private NamedCurves() {
    }

    private static NamedCurveSpec p256;

    /**
     * Synchronized, so concurrent first calls build the spec once and every later call returns the
     * same cached object.
     */
    public static synchronized NamedCurveSpec getP256() {
        if (p256 == null) {
            BigInteger q = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);
            BigInteger a = q.subtract(BigInteger.valueOf(3));
            BigInteger b = new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16);
            BigInteger n = new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16);
            BigInteger h = BigInteger.ONE;
            Curve curve = new Curve(q, a, b, n, h);
            CurvePoint g = curve.createPoint(
                    new BigInteger("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296", 16),
                    new BigInteger("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5", 16));
            p256 = new NamedCurveSpec("P-256", curve, g, n, h);
        }
        return p256;
    }

    /** The curve of that name, in any letter case; an unknown name throws. */
    public static NamedCurveSpec getByName(String name) {
        // Locale.ROOT keeps case folding independent of the default locale, so "p-256" matches; a
        // null name throws NullPointerException here.
        switch (name.toUpperCase(Locale.ROOT)) {
            case "P-256":
            case "SECP256R1":
            case "PRIME256V1":
                return getP256();
            default:
                throw new IllegalArgumentException("Unknown curve name: " + name);
        }
    }
}
