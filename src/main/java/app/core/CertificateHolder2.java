/*
 * Wraps a parsed CertificateStructure so it can be built from encoded bytes or from an existing
 * structure, then read back as its encoding, expiry date, subject, extensions and subject public
 * key info. The byte constructor goes through parse, which turns cast and argument failures from
 * the parsing layer into PdfIOException, so callers deal only with IOException. Equality and
 * hashing delegate to the wrapped structure. Both fields are transient, so default Java
 * serialization does not write them.
 */
package app.core;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * Holder for a certificate structure.
 */
public class CertificateHolder2
    implements Serializable
{
    /**
     * Assigned once by the constructor; every getter reads through it.
     */
    public transient CertificateStructure     certificate;
    /**
     * Filled at construction from the TBS part's getIssuerTag; no method here reads it again.
     */
    public transient OrderedAttributes publicKeyInfo;

    public CertificateHolder2(
        byte[] certEncoded)
        throws IOException
    {
        this(parse(certEncoded));
    }

    public static CertificateStructure parse(byte[] certEncoded)
        throws IOException
    {
        try
        {
            // ContentLoader decodes the raw bytes and getInstance interprets the result; either
            // step may signal bad input with ClassCastException or IllegalArgumentException, which
            // are caught below.
            return CertificateStructure.getInstance(ContentLoader.parseContent(certEncoded));
        }
        catch (ClassCastException e)
        {
            // The caught exception is kept as the cause so the underlying parse error stays
            // visible.
            throw new PdfIOException("malformed data: " + e.getMessage(), e);
        }
        catch (IllegalArgumentException e)
        {
            throw new PdfIOException("malformed data: " + e.getMessage(), e);
        }
    }

    public CertificateHolder2(
        CertificateStructure      x509Certificate)
    {
        this.certificate = x509Certificate;
        this.publicKeyInfo = certificate.getTbsCertificate().getIssuerTag();
    }

    public final byte[] getEncoded()
        throws IOException
    {
        return certificate.getEncoded();
    }
    
    public final Date getNotAfter()
    {
        return certificate.getNotAfter();
    }

    /**
     * Return the certificate structure of this certificate.
     */
    public final CertificateStructure getStructure()
    {
        return certificate;
    }
    
    public final PairSequence getSubject()
    {
        return certificate.getSubject();
    }

    public final AlgorithmPair getExtensions() {
	return certificate.getExtensions();
    }

    public final AsnSequenceHolder getAlgorithm()
    {
    		// A new holder is built around the subject public key info on each call; nothing is
    		// cached.
    		AsnSequenceHolder seq = AsnSequenceHolder.getInstance(certificate.getSubjectPublicKeyInfo());
    		return seq;
    }
    /**
     * Return if this Certificate is object equivalent to the Certificate in
     * obj.
     * 
     * @param obj :
     *            object to compare with.
     * @return true: the objects are the same. false : the objects are not the
     *         same.
     */
    @Override
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	}
	if (!(obj instanceof CertificateHolder2)) {
	    return false;
	}

	CertificateHolder2 other = (CertificateHolder2) obj;
	// Two holders are equal when their structures are equal; the stored publicKeyInfo plays no
	// part.
	return certificate.equals(other.certificate);
    }

    @Override
    public int hashCode() {
	// Hashes the same structure that equals compares, keeping equal holders at equal hash codes.
	return certificate.hashCode();
    }
}
