package app.layout;

import app.core.BinaryReader;
import java.nio.charset.StandardCharsets;

/**
 * The encryption header of an encrypted Office document's EncryptionInfo (standard and RC4
 * CryptoAPI encryption): its size, then eight 32-bit fields and the name of the cryptographic
 * provider, which fills the rest of the header. The reader is left at the encryption verifier that
 * follows.
 */
public final class SfntFile {
    public int headerSize;
    /** Bit 0x04: CryptoAPI encryption; 0x08: document properties encrypted too; 0x20: AES. */
    public int flags;
    public int sizeExtra;
    /** Cipher: 0x6801 RC4, 0x660E/0x660F/0x6610 AES with 128/192/256-bit keys. */
    public int algorithmId;
    /** Hash: 0x8004 SHA-1. */
    public int hashId;
    public int keyBits;
    public int providerType;
    public String providerName;

    public SfntFile(BinaryReader reader) throws Exception {
        this.headerSize = reader.readInt();
        if (this.headerSize < 32) {
            throw new IllegalStateException("Unexpected encryption header size.");
        }
        this.flags = reader.readInt();
        this.sizeExtra = reader.readInt();
        this.algorithmId = reader.readInt();
        this.hashId = reader.readInt();
        this.keyBits = reader.readInt();
        this.providerType = reader.readInt();
        // Two reserved fields.
        reader.readInt();
        reader.readInt();
        // The provider name is UTF-16LE with a terminating zero character.
        String name = new String(reader.readBytes(this.headerSize - 32), StandardCharsets.UTF_16LE);
        int end = name.indexOf('\0');
        this.providerName = end >= 0 ? name.substring(0, end) : name;
    }
}
