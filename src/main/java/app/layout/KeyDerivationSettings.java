/*
 * Holds key-derivation parameters: algorithm name, iteration count, key size and salt. They are
 * filled either by useDefaults or by readFrom from XML attributes, and writeTo writes them back
 * out as a manifest:key-derivation element.
 */
package app.layout;

import app.core.ColorParser;
import app.core.FontLookup;
import app.core.ShortConverter;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class KeyDerivationSettings {

    /**
     * Positions in this map drive the switch in readFrom: 0 salt, 1 algorithm name, 2 key size, 3
     * iteration count. The order here must stay in step with those cases.
     */
    private static final StringIndexMap KEYS = new StringIndexMap("salt", "key-derivation-name", "key-size", "iteration-count");

    private String algorithm;

    private int iterations, keySize;

    private byte[] salt;

    public int getIterations() {
        return this.iterations;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public int getKeySize() {
        return this.keySize;
    }

    public void useDefaults() {
        this.algorithm = "PBKDF2";
        this.iterations = 1024;
        this.salt = FontLookup.generateSalt();
        this.keySize = 32;
    }

    public void writeTo(AttributeWriter xmlWriter) {
        xmlWriter.writeLabeled("manifest:key-derivation");
        xmlWriter.writeNonEmptyAttribute("manifest:key-derivation-name", this.algorithm);
        xmlWriter.writeIntValue("manifest:key-size", this.keySize);
        xmlWriter.writeIntValue("manifest:iteration-count", this.iterations);
        // The salt is written through ShortConverter.encodeBytes and read back through
        // ColorParser.decodeHex, so the two must agree on the encoding for a write-then-read round
        // trip.
        xmlWriter.writeNonEmptyAttribute("manifest:salt", ShortConverter.encodeBytes(this.salt));
        xmlWriter.endElement();
    }

    public void readFrom(XmlReader xmlReader) {
        while (xmlReader.hasDeclaredAttributes()) {
            int index = KEYS.indexOf(xmlReader.getText());
            // A name outside the four keys matches no case and leaves every field as it was.
            switch (index) {
                case 0:
                    this.salt = ColorParser.decodeHex(xmlReader.getPrefix());
                    break;
                case 1:
                    this.algorithm = xmlReader.getPrefix();
                    break;
                case 2:
                    this.keySize = xmlReader.readUnsignedValue();
                    break;
                case 3:
                    this.iterations = xmlReader.readUnsignedValue();
            }
        }
    }
}
