/*
 * Sends every written byte into a digest instead of any sink, and checks the calling thread before
 * each write. Whether only approved threads may write is read once, when the stream is built.
 */
package app.core;

import java.io.IOException;

public final class DigestOutputStream extends ColorSpace2 {
    public final boolean approvedOnly;
    public final String label;
    public SignerInterface digest;

    public DigestOutputStream(String label, SignerInterface digest) {
        this.label = label;
        // Captured once here, so a later change to the global mode does not affect this stream.
        this.approvedOnly = Flags.isApprovedOnlyMode();
        this.digest = digest;
    }

    @Override
    public final void write(byte[] buf, int offset, int len) throws IOException {
        ThreadApproval.checkApprovedThread(this.approvedOnly, this.label);
        this.digest.update(buf, offset, len);
    }

    @Override
    public final void write(byte[] buf) throws IOException {
        ThreadApproval.checkApprovedThread(this.approvedOnly, this.label);
        this.digest.update(buf, 0, buf.length);
    }

    @Override
    public final void write(int callChain) throws IOException {
        ThreadApproval.checkApprovedThread(this.approvedOnly, this.label);
        // Only the low 8 bits of the int reach the digest; for example 0x1FF is fed as the byte
        // 0xFF.
        this.digest.update((byte) callChain);
    }
}
