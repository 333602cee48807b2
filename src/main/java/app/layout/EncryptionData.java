/*
 * Holds the algorithm name and initialisation vector of an encrypted package entry. It can fill
 * them with defaults, write them as manifest attributes and read them back from XML attributes.
 */
package app.layout;

public final class EncryptionData {
    /**
     * The order matters: read maps index 0 to the initialisation vector and index 1 to the
     * algorithm name.
     */
    public static final app.core.StringIndexMap ATTRIBUTE_NAMES = new app.core.StringIndexMap("initialisation-vector", "algorithm-name");

    public byte[] initVector;
    public String algorithmName;

    public final String getAlgorithmName() {
        return algorithmName;
    }

    public final byte[] getInitVector() {
        return initVector;
    }

    /**
     * Each call sets the fixed algorithm name and draws a new random vector from randomBytes.
     */
    public final void useDefaults() {
        algorithmName = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
        initVector = app.core.FontLookup.randomBytes();
    }

    public final void write(AttributeWriter writer) {
        final String ENCRYPTION_ALGORITHM = "manifest:algorithm";
        final String ENCRYPTION_ALGORITHM_NAME = "manifest:algorithm-name";
        final String ENCRYPTION_IV = "manifest:initialisation-vector";
        writer.writeLabeled(ENCRYPTION_ALGORITHM);
        writer.writeAttribute(ENCRYPTION_ALGORITHM_NAME, algorithmName);
        // The vector is written encoded with encodeBytes, and only when the encoded text is not
        // empty.
        writer.writeNonEmptyAttribute(ENCRYPTION_IV, app.core.ShortConverter.encodeBytes(initVector));
        writer.endElement();
    }

    public final void read(app.core.XmlReader reader) {
        // Any attribute whose index is neither 0 nor 1 is skipped.
        while (reader.hasDeclaredAttributes()) {
            int attIndex = ATTRIBUTE_NAMES.indexOf(reader.getText());
            switch (attIndex) {
                case 0:
                    initVector = app.core.ColorParser.decodeBytes(reader.getPrefix());
                    break;
                case 1:
                    algorithmName = reader.getPrefix();
                    break;
            }
        }
    }
}
