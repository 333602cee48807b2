/*
 * Base class for visitors over layout document nodes: each visit hook takes one node type and,
 * unless a subclass overrides it, does nothing and returns 0, so a subclass overrides only the
 * hooks it needs. Most node kinds get a Start and an End hook taking the same type, while others,
 * such as form fields, text runs and char runs, get a single hook. Separately, the class keeps a
 * public counter n that increment, decrement and hasPending work on; nothing else in the class
 * reads it.
 */
package app.layout;

public abstract class DocumentVisitor
{
    /**
     * True while the counter is above zero; starting from 0, each increment needs a matching
     * decrement before this turns false again.
     */
    public final boolean hasPending() {
        return n>0;
    }

    public final void increment() {
        // No upper bound is checked: incrementing at Integer.MAX_VALUE wraps n negative, which
        // hasPending then reports as nothing pending.
        n++;
    }

    /**
     * Clamped at zero: a decrement with nothing pending is ignored rather than making n negative,
     * so surplus decrements cannot cancel a later increment.
     */
    public final void decrement() {
        if (n>0) n--;
    }

    /**
     * Like every hook below it, this returns 0 without touching the node; the int result goes back
     * to whatever drives the visit, and its meaning is left to that caller.
     */
    public int visitStructuredDocTagStart(Worksheet structuredDocTag) throws Exception {
        return 0;
    }

    public int visitStructuredDocTagEnd(Worksheet structuredDocTag) throws Exception {
        return 0;
    }

    // Tab stops are visited as character runs.
    public int accept(TabStop tabstop) throws Exception {
        // A subclass that overrides visitCharRun therefore handles tab stops too, since the
        // TabStop is passed on as a CharRun.
        return visitCharRun(tabstop);
    }

    public int visitFileField(FileField fileField) throws Exception {
        return 0;
    }

    public int visitTableModelStart(Row tableModel) throws Exception {
        return 0;
    }

    public int visitTableModelEnd(Row tableModel) throws Exception {
        return 0;
    }

    public int visitShapeBaseStart(ShapeBase shapeBase) throws Exception {
        return 0;
    }

    public int visitDimensionedRecordStart(DimensionedRecord dimensionedRecord) throws Exception {
        return 0;
    }

    public int visitShapeBaseEnd(ShapeBase shapeBase) throws Exception {
        return 0;
    }

    public int visitDimensionedRecordEnd(DimensionedRecord xploNode) throws Exception {
        return 0;
    }

    /**
     * Defaults to true; a subclass may override it to report itself as off. Nothing in this class
     * consults it.
     */
    public boolean isEnabled() {
        return true;
    }

    public int visitSimpleNodeStart(SimpleNode simpleNode) throws Exception {
        return 0;
    }

    public int visitSimpleNodeEnd(SimpleNode simpleNode) throws Exception {
        return 0;
    }

    public int visitNamedNode(NamedNode namedNode) throws Exception {
        return 0;
    }

    public int visitNamedElement(NamedElement namedElement) throws Exception {
        return 0;
    }

    public int visitCommandStart(Command command) throws Exception {
        return 0;
    }

    public int visitCommandEnd(Command command) throws Exception {
        return 0;
    }

    public int visitContentNodeStart(ContentNode4 contentNode4) throws Exception {
        return 0;
    }

    public int visitContentNodeEnd(ContentNode4 contentNode4) throws Exception {
        return 0;
    }

    public int visitCommentStart(Comment comment) throws Exception {
        return 0;
    }

    public int visitTextSpacing(TextSpacing textSpacing) throws Exception {
        return 0;
    }

    public int visitSizedBox(SizedBox sizedBox) throws Exception {
        return 0;
    }

    public int visitCommentEnd(Comment comment) throws Exception {
        return 0;
    }

    public int visitDocumentStart(Document2 document) throws Exception {
        return 0;
    }

    public int visitDocumentEnd(Document2 document) throws Exception {
        return 0;
    }

    public int visitLevelStyle(LevelStyle levelStyle) throws Exception {
        return 0;
    }

    public int visitElementNode(ElementNode elementNode) throws Exception {
        return 0;
    }

    public int visitSegmentNode(SegmentNode segmentNode) throws Exception {
        return 0;
    }

    public int visitHandleNode(HandleNode handleNode) throws Exception {
        return 0;
    }

    public int visitDataRecord(DataRecord2 transparentRecord) throws Exception {
        return 0;
    }

    public int visitFootnoteStart(Footnote footnote) throws Exception {
        return 0;
    }

    public int visitFootnoteEnd(Footnote footnote) throws Exception {
        return 0;
    }

    public int visitFormField(FormField formField) throws Exception {
        return 0;
    }

    public int visitContainerNodeStart(ContainerNode containerNode) throws Exception {
        return 0;
    }

    public int visitContainerNodeEnd(ContainerNode containerNode) throws Exception {
        return 0;
    }

    public int visitGroupShapeStart(GroupShape groupShape) throws Exception {
        return 0;
    }

    public int visitGroupShapeEnd(GroupShape groupShape) throws Exception {
        return 0;
    }

    public int visitShapeStyleNodeStart(ShapeStyleNode n) throws Exception {
        return 0;
    }

    public int visitShapeStyleNodeEnd(ShapeStyleNode n) throws Exception {
        return 0;
    }

    public int visitMathNodeStart(MathNode n) throws Exception {
        return 0;
    }

    public int visitMathNodeEnd(MathNode n) throws Exception {
        return 0;
    }

    public int visitDocumentElementStart(DocumentElement n) throws Exception {
        return 0;
    }

    public int visitDocumentElementEnd(DocumentElement n) throws Exception {
        return 0;
    }

    public int visitShapeNodeStart(ShapeNode6 n) throws Exception {
        return 0;
    }

    public int visitShapeNodeEnd(ShapeNode6 n) throws Exception {
        return 0;
    }

    public int visitTextRun(TextRun6 n) throws Exception {
        return 0;
    }

    public int visitDocumentNodeStart(DocumentNode n) throws Exception {
        return 0;
    }

    public int visitDocumentNodeEnd(DocumentNode n) throws Exception {
        return 0;
    }

    public int visitDrawingShapeStart(DrawingShape n) throws Exception {
        return 0;
    }

    public int visitDrawingShapeEnd(DrawingShape n) throws Exception {
        return 0;
    }

    public int visitElementNodeStart(ElementNode2 n) throws Exception {
        return 0;
    }

    public int visitElementNodeEnd(ElementNode2 n) throws Exception {
        return 0;
    }

    public int visitCharRun(CharRun n) throws Exception {
        return 0;
    }

    /**
     * Pending count behind hasPending, increment and decrement; being public, it can also be set
     * directly, which skips the zero clamp in decrement.
     */
    public int n;
}
