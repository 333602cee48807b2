/*
 * Reads an encryption verifier element's attributes into three byte arrays that the getters
 * return. The base class is offered each attribute first, and the remaining ones are decoded by
 * name. An absent attribute leaves its field null, and an unrecognised name stops parsing with an
 * exception.
 */
package app.layout;

import app.core.ColorParser;
import app.core.StringIndexMap;

// Encryption verifier values read from XML as decoded byte arrays.
public final class EncryptionVerifier extends EncryptionHeader2
{
    /**
     * The position of each name in this map is the case number in the constructor's switch: 0 is
     * the hash input, 1 the hash value and 2 the key value.
     */
    public static final StringIndexMap verifierNames = new StringIndexMap("encryptedVerifierHashInput",
        "encryptedVerifierHashValue", "encryptedKeyValue");

    public byte[] encryptedKeyValue;
    public byte[] verifierHashValue;
    public byte[] verifierHashInput;

    public EncryptionVerifier(XmlTokenReader reader)
    {
        while (reader.hasDeclaredAttributes())
        {
            // When readAttribute returns true, the base class has consumed the attribute, so it is
            // not looked up here.
            if (this.readAttribute(reader))
                continue;
            switch (verifierNames.indexOf(reader.getText()))
            {
                case 0:
                    // getText supplies the attribute name used for the lookup, and getPrefix
                    // supplies the value that is decoded.
                    this.verifierHashInput = ColorParser.decodeBytes(reader.getPrefix());
                    break;
                case 1:
                    this.verifierHashValue = ColorParser.decodeBytes(reader.getPrefix());
                    break;
                case 2:
                    this.encryptedKeyValue = ColorParser.decodeBytes(reader.getPrefix());
                    break;
                default:
                    throw new IllegalStateException("Unknown tag name: " + reader.getText());
            }
        }
    }

    public final byte[] getEncryptedKeyValue()
    {
        // Returns the stored array itself, so any change the caller makes shows up here too.
        return this.encryptedKeyValue;
    }

    public final byte[] getVerifierHashValue()
    {
        return this.verifierHashValue;
    }

    public final byte[] getVerifierHashInput()
    {
        return this.verifierHashInput;
    }

}
