/*
 * Checked exception for a document that cannot be loaded. The cause-only constructor supplies a
 * fixed message.
 */
package app.layout;

public class CorruptDocumentException extends Exception {
    public CorruptDocumentException(String reason) {
        super(reason);
    }

    public CorruptDocumentException(Exception ex) {
        this("The document appears to be corrupted and cannot be loaded.", ex);
    }

    public CorruptDocumentException(String reason, Exception ex) {
        super(reason, ex);
    }
}
