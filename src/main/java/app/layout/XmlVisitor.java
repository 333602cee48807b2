package app.layout;

import app.core.GraphicsState6;
import app.core.Rect2;

/**
 * Callbacks for walking a document. Several methods return an int to the code driving the walk.
 * Start and end callbacks for elements and output positions are separate, so an implementation
 * that keeps state must balance them itself.
 */
public abstract class XmlVisitor {
    public abstract void startDocument() throws Exception;

    public abstract void endDocument() throws Exception;
    
    public abstract void finishDocument() throws Exception;
    
    public abstract int visitElement(DocumentElement element) throws Exception;

    public abstract int visitElementEnd(DocumentElement element) throws Exception;
    
    public abstract boolean shouldStop();
    
    public abstract void visitTextOutput(CharacterFormat2 text) throws Exception;

    public abstract void visitCharRun(CharRun ipaChar) throws Exception;

    public abstract void visitPoint(double x, double y) throws Exception;

    public abstract void visitOcxObject(OcxControl linkBar) throws Exception;

    public abstract void visitStructuredDocTag(Worksheet hydraSpan) throws Exception;

    public abstract void visitDrawingElement(DrawingElement drawing, String shapeName, Rect2 bBox) throws Exception;

    public abstract void visitDrawingElementState(DrawingElement drawing, boolean retrieveReference, String shapeName, Rect2 bounds, GraphicsState6 state) throws Exception;

    public abstract void visitFieldStart(DataRecord2 field) throws Exception;

    public abstract void visitFrame(DrawingShape mediaFormat) throws Exception;

    public abstract int visitMathNode(MathNode node) throws Exception;

    public abstract int visitFootnoteEnd(Footnote footnote) throws Exception;

    public abstract int visitSizedBox(SizedBox sizedBox) throws Exception;

    public abstract int visitStructuredNode(StructuredNode layoutNode) throws Exception;
    
    public abstract int visitTextSpacing(TextSpacing bodyEnd) throws Exception;
    
    public abstract int visitFootnote(Footnote feedTag) throws Exception;

    public abstract int visitOutputPosition(Comment position) throws Exception;

    public abstract int visitOutputPositionEnd(Comment position) throws Exception;

    /** Handles an absolute position tab; the tab itself is then written as a regular one. */
    public abstract void writeAbsoluteTab() throws Exception;

    /** Closes the box that visitPoint opened. */
    public abstract void endLine() throws Exception;

    /** Ends the structured document tag that visitStructuredDocTag started. */
    public abstract void onEnd() throws Exception;

    /**
     * Whether an element the writer started (visitElement) is still open; until one is, comment
     * range marks are queued (ContentVisitor).
     */
    public abstract boolean isStructureOpen();

    /**
     * The paragraph attributes of the last empty paragraph that holds a block-level shape
     * (ShapeRenderer), which the shape output is laid out with; null until one is added.
     */
    public LayeredAttributes blockLayout;

    public void addLayout(LayeredAttributes layout) {
        this.blockLayout = layout;
    }

}
