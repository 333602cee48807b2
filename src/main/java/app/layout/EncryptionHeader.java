/*
 * Reads an encryption header in a fixed order: an int salt length that must be 16, the salt, a
 * 16-byte IV, an int round count and a digest. The no-argument constructor leaves every field
 * unset.
 */
package app.layout;

import app.core.BinaryReader;

public final class EncryptionHeader
{
    public byte[] salt;
    public int saltLength;
    public byte[] iv;
    public byte[] digest;
    public int rounds;
    
    public EncryptionHeader() {
        super();
    }
    
    public EncryptionHeader(final BinaryReader br, final boolean useSha256) throws Exception {
        super();
        this.saltLength = br.readInt();
        if (this.saltLength != 16) {
            throw new IllegalStateException("Unexpected salt size.");
        }
        this.salt = br.readBytes(this.saltLength);
        this.iv = br.readBytes(16);
        this.rounds = br.readInt();
        // 32 bytes is the SHA-256 digest length; when useSha256 is false, 20 bytes are read
        // instead.
        this.digest = br.readBytes(useSha256 ? 32 : 20);
    }
}
