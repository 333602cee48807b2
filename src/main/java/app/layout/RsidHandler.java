/*
 * Before each item, records the numeric argument of every \rsid keyword into the document
 * context's integer set. Other keywords are ignored.
 */
package app.layout;

public final class RsidHandler extends CommandProcessor {
    public ParagraphLog document;

    public RsidHandler(ParagraphLog document) {
        super(document);
        this.document = document;
    }

    @Override
    public final void beforeItem(ByteTokenScanner command) throws Exception {
        if ("\\rsid".equals(command.readText())) {
            this.document.getContext().getLists().intSet.add(command.readNumber());
        }
    }
}
