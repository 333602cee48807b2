/*
 * Rebuilds a JDK X509Certificate as a CertificateHolder2 by parsing its DER encoding; encoding
 * failures propagate to the caller.
 */
package app.core;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public final class CertWrapper extends CertificateHolder2 {
    public CertWrapper(X509Certificate cert) throws CertificateEncodingException {
        super(CertificateStructure.parseEncoded(cert.getEncoded()));
    }
}
