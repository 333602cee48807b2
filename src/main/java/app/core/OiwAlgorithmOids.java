/*
 * Defines object identifier constants for signature, cipher and digest algorithms under the 1.3.14
 * arc. Callers compare against them.
 */
package app.core;

public interface OiwAlgorithmOids {
    /**
     * Interface fields are implicitly public, static and final, so each identifier is created once
     * when the interface is initialized.
     */
    final static ObjectIdentifier md4WithRsa = new ObjectIdentifier(
            "1.3.14.3.2.2");
    final static ObjectIdentifier md5WithRsa = new ObjectIdentifier(
            "1.3.14.3.2.3");
    final static ObjectIdentifier md4WithRsaEncryption = new ObjectIdentifier(
            "1.3.14.3.2.4");
    final static ObjectIdentifier desEcb = new ObjectIdentifier(
            "1.3.14.3.2.6");
    final static ObjectIdentifier desCbc = new ObjectIdentifier(
            "1.3.14.3.2.7");
    final static ObjectIdentifier desOfb = new ObjectIdentifier(
            "1.3.14.3.2.8");
    final static ObjectIdentifier desCfb = new ObjectIdentifier(
            "1.3.14.3.2.9");

    final static ObjectIdentifier desEde = new ObjectIdentifier(
            "1.3.14.3.2.17");

    final static ObjectIdentifier sha1 = new ObjectIdentifier(
            "1.3.14.3.2.26");
    final static ObjectIdentifier dsaWithSha1 = new ObjectIdentifier(
            "1.3.14.3.2.27");

    final static ObjectIdentifier sha1WithRsa = new ObjectIdentifier(
            "1.3.14.3.2.29");

    final static ObjectIdentifier elGamal = new ObjectIdentifier(
            "1.3.14.7.2.1.1");
}
