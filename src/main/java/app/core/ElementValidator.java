package app.core;

/**
 * Checks the names of each element before a writer writes its start tag: the local name and a
 * non-empty prefix must be XML names without colons.
 */
public class ElementValidator {
    public final boolean xml11;

    public ElementValidator(boolean xml11) {
        this.xml11 = xml11;
    }

    public void startElement(String localName, String namespaceUri, String prefix) throws ParseException {
        checkName(localName);
        if (prefix != null && prefix.length() > 0) {
            checkName(prefix);
        }
    }

    public final void checkName(String name) throws ParseException {
        if (name == null || name.length() == 0) {
            XmlWriterErrors.reportError(LockWriter.EMPTY_NAME);
        }
        int invalid = NameScanner.indexOfInvalidName(name, true, xml11);
        if (invalid == 0) {
            XmlWriterErrors.reportError(java.text.MessageFormat.format(LockWriter.INVALID_NAME_START,
                    NameScanner.describeChar(name.charAt(0))));
        } else if (invalid > 0) {
            XmlWriterErrors.reportError(java.text.MessageFormat.format(LockWriter.INVALID_NAME_CHAR,
                    NameScanner.describeChar(name.charAt(invalid))));
        }
    }
}
