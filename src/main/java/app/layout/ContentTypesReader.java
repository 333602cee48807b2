package app.layout;

import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Reads the two package entries format detection looks at in a zip package: the content types
 * entry, whose main part content type gives the format, and the root relationships, which tell
 * whether the package is signed.
 */
public final class ContentTypesReader {
    /**
     * Positions 0-1 are the elements and 2-3 the attributes of a content types entry; 4 is the
     * relationship element, 5 its type attribute.
     */
    public static final StringIndexMap NAMES = new StringIndexMap("Override", "Default", "ContentType", "PartName", "Relationship", "Type");

    public static final String SIGNATURE_ORIGIN = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";

    /**
     * Returns 20 for a document, 21 macro-enabled document, 22 template, 23 macro-enabled template
     * (the zip forms of the main part content types in OfficeFormatDetector.CONTENT_TYPES), and 255
     * when no override names a main document part.
     */
    public static int detectFormat(OutputPosition stream) throws Exception {
        XmlReader reader = new XmlReader(stream);
        while (reader.containsChild("Types")) {
            if (NAMES.indexOf(reader.getText()) != 0) {
                reader.skipElement();
                continue;
            }
            String contentType = null;
            while (reader.hasDeclaredAttributes()) {
                if (NAMES.indexOf(reader.getText()) == 2) {
                    contentType = reader.getPrefix();
                }
            }
            int index = OfficeFormatDetector.CONTENT_TYPES.indexOf(contentType);
            if (index >= 2 && index <= 5) {
                return 18 + index;
            }
        }
        return 0xff;
    }

    /**
     * True when the root relationships hold a digital signature origin.
     */
    public static boolean hasSignatures(OutputPosition stream) throws Exception {
        XmlReader reader = new XmlReader(stream);
        while (reader.containsChild("Relationships")) {
            if (NAMES.indexOf(reader.getText()) != 4) {
                reader.skipElement();
                continue;
            }
            while (reader.hasDeclaredAttributes()) {
                if (NAMES.indexOf(reader.getText()) == 5 && SIGNATURE_ORIGIN.equals(reader.getPrefix())) {
                    return true;
                }
            }
        }
        return false;
    }
}
