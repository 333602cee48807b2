/*
 * Pairs a certificate holder with the parser that CryptoUtils.wrapKey derives from it. setCodec
 * sets both at once; both stay null until it is called.
 */
package app.core;

public final class SessionHolder {
    public CertificateParser sink;
    public CertificateHolder2 codec;

    public static SessionHolder create() {
        return new SessionHolder();
    }

    public final CertificateParser getSink() {
        return this.sink;
    }

    public final CertificateHolder2 getCodec() {
        return this.codec;
    }

    public final void setCodec(CertificateHolder2 codec) {
        this.codec = codec;
        this.sink = CryptoUtils.wrapKey(codec);
    }
}
