package app.core;

import java.io.IOException;
import java.util.Date;

/**
 * An X.509 certificate: SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue }. The
 * accessors reach into the to-be-signed part under the names its users give them.
 */
public final class CertificateStructure extends Asn1Object {
    public final AsnSequence sequence;
    public final TbsCertificate tbsCertificate;
    public final PairSequence signatureAlgorithm;
    public final BitString signatureValue;

    public CertificateStructure(AsnSequence seq) {
        if (seq.size() != 3) {
            throw new IllegalArgumentException("sequence wrong size for a certificate");
        }
        this.sequence = seq;
        this.tbsCertificate = TbsCertificate.getInstance(seq.getObjectAt(0));
        this.signatureAlgorithm = PairSequence.from(seq.getObjectAt(1));
        this.signatureValue = BitString.getInstance(seq.getObjectAt(2));
    }

    /** An existing certificate is returned as is; anything else is read as its sequence. */
    public static CertificateStructure getInstance(Object o) {
        if (o instanceof CertificateStructure) {
            return (CertificateStructure) o;
        }
        if (o == null) {
            throw new IllegalArgumentException("null certificate");
        }
        return new CertificateStructure(AsnSequence.getInstance(o));
    }

    /** Parses the DER encoding of a certificate; malformed data throws IllegalArgumentException. */
    public static CertificateStructure parseEncoded(byte[] encoded) {
        try {
            return getInstance(ContentLoader.parseContent(encoded));
        } catch (IOException e) {
            throw new IllegalArgumentException("malformed certificate: " + e.getMessage(), e);
        }
    }

    public final TbsCertificate getTbsCertificate() {
        return tbsCertificate;
    }

    /** The end of the validity period. */
    public final Date getNotAfter() {
        return tbsCertificate.notAfter.getDate();
    }

    /** The signature algorithm named inside the signed part. */
    public final PairSequence getSubject() {
        return tbsCertificate.signature;
    }

    /** The subject's public key with its algorithm. */
    public final AlgorithmPair getExtensions() {
        return tbsCertificate.extensions;
    }

    /** The subject's distinguished name. */
    public final AsnSequenceHolder getSubjectPublicKeyInfo() {
        return tbsCertificate.subjectKey;
    }

    /** The issuer's distinguished name. */
    public final AsnSequenceHolder getIssuerName() {
        return tbsCertificate.issuer;
    }

    @Override
    public final Asn1Primitive getType() {
        return sequence;
    }
}
