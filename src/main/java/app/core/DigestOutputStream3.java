/*
 * Output stream that feeds every written byte into a Digest. The digest's algorithm name and
 * Flags.isEnabled() are captured once at construction, and each write passes them to
 * ThreadApproval.checkApprovedThread before it updates the digest.
 */
package app.core;

import java.io.IOException;

public final class DigestOutputStream3 extends ColorSpace2 {
    public final String algorithm;
    public final boolean enabled;
    public Digest digest;

    public DigestOutputStream3(Digest digest) {
        this.algorithm = digest.getAlgorithmName();
        this.enabled = Flags.isEnabled();
        this.digest = digest;
    }

    @Override
    public final void write(int i) throws IOException {
        ThreadApproval.checkApprovedThread(enabled, algorithm);
        digest.update((byte) i);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        ThreadApproval.checkApprovedThread(enabled, algorithm);
        digest.update(b, off, len);
    }
}
