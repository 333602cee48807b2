/*
 * An ExportLogger for a document that reports event type 16.
 */
package app.layout;

public final class ReplacedBox extends ExportLogger {
    public ReplacedBox(Document2 document) {
        super(document);
    }

    @Override
    public final int getEventType() {
        return 16;
    }
}
