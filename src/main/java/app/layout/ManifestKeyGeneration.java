package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Represents the {@code <manifest:start-key-generation>} element:
 * the key generation algorithm name and the key size.
 */
public final class ManifestKeyGeneration {

    /** Attribute name index for XML parsing. */
    public static final StringIndexMap attributeNames =
            new StringIndexMap(
                    "key-size",
                    "start-key-generation-name");

    /** The key generation algorithm name URI. */
    public String startKeyGenerationName;

    /** The key size. */
    public int keySize;

    /** Returns the algorithm name URI. */
    public final String getStartKeyGenerationName() {
        return startKeyGenerationName;
    }

    /** Sets SHA-256 as algorithm and 32 as key size. */
    public final void useDefaults() {
        // This URI is the XML Signature identifier for SHA-256.
        startKeyGenerationName =
                "http://www.w3.org/2000/09/xmldsig#sha256";
        // 32 equals the SHA-256 digest length in bytes.
        keySize = 32;
    }

    /** Writes this element as XML. */
    public final void writeXml(AttributeWriter writer) {
        writer.writeLabeled(
                "manifest:start-key-generation");
        writer.writeAttribute(
                "manifest:start-key-generation-name",
                startKeyGenerationName);
        // Written after the name attribute and before the element is closed.
        writer.writeIntValue("manifest:key-size", keySize);
        writer.endElement();
    }

    /**
     * Reads the element's attributes.
     *
     * @param reader the XML pull-parser
     */
    public final void parseAttributes(XmlReader reader) {
        // Attributes with other names are skipped. continue and break both just move on to the
        // next attribute.
        while (reader.hasDeclaredAttributes()) {
            switch (attributeNames.indexOf(
                    reader.getText())) {
                case 1:
                    startKeyGenerationName =
                            reader.getPrefix();
                    continue;
                case 0:
                    keySize = reader.readUnsignedValue();
                    break;
            }
        }
    }
}
