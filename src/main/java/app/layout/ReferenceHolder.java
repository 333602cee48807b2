/*
 * Holds an optional SessionHolder and returns its sink as a CertificateParser, or null when no
 * source was given.
 */
package app.layout;

import app.core.CertificateParser;
import app.core.SessionHolder;

public class ReferenceHolder {
    public SessionHolder source;

    public ReferenceHolder(SessionHolder source) {
        this.source = source;
    }

    public final CertificateParser getDocumentModel() {
        return this.source != null ? this.source.getSink() : null;
    }
}
