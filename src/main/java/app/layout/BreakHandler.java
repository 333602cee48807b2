/*
 * Turns page breaks, column breaks and special characters into output for a DocumentLineRenderer.
 * Breaks are written as styled br nodes through the Renderer's style stack and formatter, and then
 * the line writer is reset. Special characters go to the writer as HTML character references. The
 * page and column paths share one counter that lets callers suppress the next few breaks. No break
 * is written while the TableWriter4 state reports a stack.
 */
package app.layout;

public final class BreakHandler implements ElementHandler3 {
    /**
     * Number of upcoming page or column breaks to drop. countPendingBreak raises it, and each
     * dropped break in beginDocument or endDocument lowers it by one. Example: after two
     * countPendingBreak calls, the next two breaks are dropped and the third is written.
     */
    public int pendingBreaks;
    public DocumentLineRenderer writer;
    public Renderer context;
    public TableWriter4 state;

    public BreakHandler(DocumentLineRenderer writer, Renderer context, TableWriter4 state) {
        this.writer = writer;
        this.context = context;
        this.state = state;
    }

    @Override // app.layout.ElementHandler3
    public final void beginDocument() {
        // While the state has a stack, the break is skipped and the pending counter is left as it
        // is.
        if (!this.state.hasStack()) {
            if (this.pendingBreaks <= 0) {
                // The br node is pushed before the style is written and popped after it, so the
                // style belongs to that node. The writer is then reset to start a fresh line.
                this.context.getStyle().pushNode("br", 1);
                StyleBuilder3 style = new StyleBuilder3();
                style.addHex("page-break-before", "always");
                style.addHex("clear", "both");
                this.context.getFormatter().writeStyle(style);
                this.context.getStyle().popNode();
                this.writer.reset();
                return;
            }
            this.pendingBreaks--;
        }
    }

    @Override // app.layout.ElementHandler3
    public final void endDocument() {
        if (!this.state.hasStack()) {
            if (this.pendingBreaks <= 0) {
                this.context.getStyle().pushNode("br", 1);
                StyleBuilder3 style = new StyleBuilder3();
                // Same path as beginDocument, but the style asks for a column break instead of a
                // page break.
                style.addHex("mso-column-break-before", "always");
                style.addHex("clear", "both");
                this.context.getFormatter().writeStyle(style);
                this.context.getStyle().popNode();
                this.writer.reset();
                return;
            }
            this.pendingBreaks--;
        }
    }

    @Override // app.layout.ElementHandler3
    public final void finishStream() {
        flush();
    }

    @Override // app.layout.ElementHandler3
    public final void flush() {
        // Writes a bare br with no style and resets the writer; finishStream ends up here too.
        this.context.getStyle().pushNode("br", 1);
        this.context.getStyle().popNode();
        this.writer.reset();
    }

    @Override // app.layout.ElementHandler3
    public final void visitField(CharacterFormat2 q) throws Exception {
        this.writer.writeBreakableText(q, "&#xa0;");
    }

    @Override // app.layout.ElementHandler3
    public final void visitGroup(CharacterFormat2 q, boolean flag) throws Exception {
        // A true flag writes a right-to-left mark and a false flag a left-to-right mark.
        this.writer.writeBreakableText(q, flag ? "&#x200f;" : "&#x200e;");
    }

    @Override // app.layout.ElementHandler3
    public final void visitLink(CharacterFormat2 q, String content, int flags) throws Exception {
        this.writer.writeText(q, content, flags);
    }

    @Override // app.layout.ElementHandler3
    public final void visitPicture(CharacterFormat2 q) throws Exception {
        this.writer.renderLine(q);
    }

    @Override // app.layout.ElementHandler3
    public final void visitShapeStart(CharacterFormat2 q) throws Exception {
        this.writer.writeBreakableText(q, "&#xad;");
    }

    @Override // app.layout.ElementHandler3
    public final void visitTextBox(CharacterFormat2 q) throws Exception {
        this.writer.writeBreakableText(q, "&#x2011;");
    }

    public final void writeBreak(CharacterFormat2 q) throws Exception {
        this.writer.writeNonBreakingSpace(q, 7);
    }

    public final void countPendingBreak() {
        this.pendingBreaks++;
    }
}
