/*
 * Parses an XML key-info description out of a binary stream. The whole stream is copied into
 * memory and tokenised, then each child of the root element is walked. Attributes of keyData go to
 * the inherited readAttribute. The dataIntegrity element fills the two HMAC arrays from hex text,
 * and encryptedKey builds an EncryptionVerifier from the reader. Any tag name not expected at its
 * position throws IllegalStateException.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.ColorParser;
import app.core.StreamUtils2;
import app.core.StringIndexMap;

public final class KeyInfo extends EncryptionHeader2
{
    /**
     * The positions in this map drive both switches: indices 0 to 4 in the constructor, and 5 and
     * 6 in readEncryptedHmacFields.
     */
    public static final StringIndexMap TAGS = new StringIndexMap("keyData", "dataIntegrity",
        "keyEncryptors", "keyEncryptor", "encryptedKey", "encryptedHmacKey", "encryptedHmacValue");

    public byte[] encryptedHmacKey;
    public byte[] encryptedHmacValue;
    public EncryptionVerifier encryptedKey;

    public KeyInfo(BinaryReader reader) throws Exception {
        ByteBuffer2 buf = new ByteBuffer2();
        StreamUtils2.copyStream(reader.getStream(), buf);
        XmlTokenReader xml = new XmlTokenReader(buf);
        // The root tag name is kept so that containsChild can tell when the root's children end.
        String rootTag = xml.getText();

        while (xml.containsChild(rootTag)) {
            String tag = xml.getText();
            int idx = TAGS.indexOf(tag);

            switch (idx) {
                case 0:
                    while (xml.hasDeclaredAttributes()) {
                        // readAttribute returning false means the attribute was not recognised,
                        // and this is treated as a fatal format error.
                        if (!readAttribute(xml)) {
                            throw new IllegalStateException("Unknown tag name.");
                        }
                    }
                    break;
                case 1:
                    this.readEncryptedHmacFields(xml);
                    break;
                case 2:
                // keyEncryptors and keyEncryptor are accepted with nothing read here, and the loop
                // moves on to the next token under the root.
                case 3:
                    break;
                case 4:
                    this.encryptedKey = new EncryptionVerifier(xml);
                    break;
                default:
                    throw new IllegalStateException("Unknown tag name.");
            }
        }

    }

    public final void readEncryptedHmacFields(XmlTokenReader reader) {
        // Walks the attributes of dataIntegrity: getText gives the attribute name and getPrefix
        // gives the hex text decoded into bytes. Any name other than encryptedHmacKey or
        // encryptedHmacValue throws, including the names at indices 0 to 4.
        while (reader.hasDeclaredAttributes()) {
            String tag = reader.getText();
            int idx = TAGS.indexOf(tag);

            switch (idx) {
                case 5:
                    this.encryptedHmacKey = ColorParser.decodeHex(reader.getPrefix());
                    break;
                case 6:
                    this.encryptedHmacValue = ColorParser.decodeHex(reader.getPrefix());
                    break;
                default:
                    throw new IllegalStateException("Unknown tag name.");
            }
        }

    }

    /**
     * Returns null if no encryptedKey element was seen; the same holds for the two HMAC getters
     * below.
     */
    public final EncryptionVerifier getEncryptedKey() {
        return this.encryptedKey;
    }

    public final byte[] getEncryptedHmacValue() {
        return this.encryptedHmacValue;
    }

    public final byte[] getEncryptedHmacKey() {
        return this.encryptedHmacKey;
    }
}
