package app.core;

/**
 * Walks a tree of Visitable nodes. Each node kind brackets its children with a begin and an end
 * call; every hook does nothing here, so a subclass such as StructTreeBuilder overrides only the
 * structures it handles. The node-side names (visitRepeat, enterTextItem, beginBooleanNode,
 * enterTaggedValue, openBracket and their ends) lead to the structure hooks they stand for.
 */
public abstract class NodeVisitor {
    public NodeVisitor() {
    }

    // ---- structure hooks ----

    public void visitHeading(RepeatNode heading) {
    }

    public void endHeading() {
    }

    public void visitTable(TextItem2 table) {
    }

    public void endTable() {
    }

    public void visitTableRow() {
    }

    public void endTableRow() {
    }

    public void visitTableCell(BooleanNode cell) {
    }

    public void endTableCell() {
    }

    public void visitList() {
    }

    public void endList() {
    }

    public void visitListLabel() {
    }

    public void endListLabel() {
    }

    public void visitListItem() {
    }

    public void endListItem() {
    }

    public void visitListBody() {
    }

    public void endListBody() {
    }

    public void visitFigure(TaggedValue figure) {
    }

    public void endFigure() {
    }

    public void visitNoteBody() {
    }

    public void endNoteBody() {
    }

    public void visitEndnote() {
    }

    public void endEndnote() {
    }

    public void visitNoteRef(NoteRefNode ref) {
    }

    public void visitBoundaryNode() {
    }

    public void endBoundaryNode() {
    }

    public void visitAnnotation() {
    }

    public void endAnnotation() {
    }

    public void visitLink(LinkNode link) {
    }

    public void endLink() {
    }

    // ---- the names the nodes call ----

    public final void visitRepeat(RepeatNode node) {
        visitHeading(node);
    }

    public final void endRepeat() {
        endHeading();
    }

    public final void enterTextItem(TextItem2 node) {
        visitTable(node);
    }

    public final void exitTextItem() {
        endTable();
    }

    public final void openBracket() {
        visitTableRow();
    }

    public final void closeBracket() {
        endTableRow();
    }

    public final void beginBooleanNode(BooleanNode node) {
        visitTableCell(node);
    }

    public final void endNode() {
        endTableCell();
    }

    public final void enterTaggedValue(TaggedValue node) {
        visitFigure(node);
    }

    public final void exitTaggedValue() {
        endFigure();
    }

    /** Scopes, groups and the root bracket carry no structure of their own. */
    public void pushScope() {
    }

    public void popScope() {
    }

    public void enterScope() {
    }

    public void exitScope() {
    }

    public void beginGroup() {
    }

    public void endGroup() {
    }

    public void open() {
    }

    public void close() {
    }
}
