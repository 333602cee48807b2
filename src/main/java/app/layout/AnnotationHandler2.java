/*
 * Writes a Comment node as an office:annotation element during export, split into handleAnnotation
 * and endAnnotation. The two calls are meant to bracket the comment's content: the first opens a
 * span and the element, and the second closes them. Both share the context's bookmark flag, which
 * the first sets and the second clears. A comment under a MathNode outside a sub-document is
 * skipped with result 1. Embedded mode writes only a text style, and export mode 1 wraps the
 * element between a tracked-change start and end.
 */
package app.layout;

public final class AnnotationHandler2 {
    public OdfDocumentWriter context;
    public PageBreakWriter textWriter;
    public TextSpanProcessor annotationWriter;

    public AnnotationHandler2(OdfDocumentWriter context) {
        this.context = context;
        this.annotationWriter = new TextSpanProcessor(this.context);
        this.textWriter = new PageBreakWriter(this.context);
    }

    public final int handleAnnotation(Comment comm) {
        if (comm.getParent() instanceof MathNode && !this.context.isInSubDocument()) {
            return 1;
        } else {
            this.context.setInBookmark(true);
            if (this.context.isEmbeddedMode()) {
                this.textWriter.writeTextStyle(comm);
            } else if (this.context.getExportMode() == 1) {
                TrackedChangesWriter changes = new TrackedChangesWriter(this.context);
                // When writeChange reports true, the method returns 1 without opening a span or
                // element, and the bookmark flag stays set.
                if (changes.writeChange(comm)) {
                    return 1;
                }

                changes.startChange(comm);
                this.context.setCellCount(0);
                this.annotationWriter.startSpan();
                this.context.getXmlWriter().writeLabeled("office:annotation");
                this.context.getXmlWriter().writeAttribute2("dc:creator", comm.getAuthor());
                changes.endChange(comm);
            }

            return 0;
        }
    }

    /**
     * Closes the element and span only in export mode 1, matching what handleAnnotation opened in
     * that mode; the bookmark flag is cleared in every mode.
     */
    public final int endAnnotation() {
        if (this.context.getExportMode() == 1) {
            this.context.getXmlWriter().endElement();
            this.annotationWriter.endSpan();
        }

        this.context.setInBookmark(false);
        return 0;
    }
}
