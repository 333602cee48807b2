package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.OleStorage;

/**
 * Opens an encrypted OOXML package held in a compound file: reads the version of the
 * "EncryptionInfo" stream and hands both streams to the matching decryptor. Version 4.4 is agile
 * encryption (StandardDecryptor); minor version 2 with major 2, 3 or 4 is standard encryption
 * (DocumentEncryptor, which also writes 4.2).
 */
public final class StorageReader {
    public OleStorage storage;
    public int majorVersion;
    public int minorVersion;

    public StorageReader(OleStorage storage) throws Exception {
        this.storage = storage;
        ByteBuffer2 info = storage.hasStream("EncryptionInfo") ? storage.openStream("EncryptionInfo") : null;
        if (info != null && info.getLength() >= 4) {
            BinaryReader reader = new BinaryReader(info);
            this.majorVersion = reader.readUInt16() & 0xFFFF;
            this.minorVersion = reader.readUInt16() & 0xFFFF;
        }
    }

    public final boolean isAgile() {
        return this.majorVersion == 4 && this.minorVersion == 4;
    }

    public final boolean isStandard() {
        return this.minorVersion == 2 && this.majorVersion >= 2 && this.majorVersion <= 4;
    }

    /**
     * True when the storage holds an encrypted package in a version a decryptor reads.
     */
    public final boolean isSupported() {
        return this.storage.hasStream("EncryptedPackage") && (isAgile() || isStandard());
    }

    /**
     * Decrypts the package with the password and returns it from its start. A wrong password
     * fails in the decryptor.
     */
    public final ByteBuffer2 load(String password) throws Exception {
        LinkListener decryptor = isAgile() ? new StandardDecryptor() : new DocumentEncryptor();
        ByteBuffer2 output = new ByteBuffer2();
        decryptor.beginLink(this.storage.openStream("EncryptionInfo"), this.storage.openStream("EncryptedPackage"), output, password);
        output.writeLong(0);
        return output;
    }
}
