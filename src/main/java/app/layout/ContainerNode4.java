package app.layout;

/**
 * A layout container (node type 32): the flow of a story that holds the chain of layout boxes of
 * its content, built by AbstractParser.buildNode for each break element. Its attributes
 * (EncoderSettings) are the node's shading, set from the break element's attributes.
 */
public class ContainerNode4 extends NodeList4 {

    /** The first and last layout box of the chain; boxes link to the next through next. */
    public LayoutBox firstBox;
    public LayoutBox lastBox;

    public ContainerNode4() {
    }

    public final LayoutBox getFirstBox() {
        return this.firstBox;
    }

    public final void setFirstBox(LayoutBox box) {
        this.firstBox = box;
    }

    public final void setLastBox(LayoutBox box) {
        this.lastBox = box;
    }

    /**
     * The node's parts are its layout boxes: LayoutNode4.insertNode and unlink keep firstBox and
     * lastBox through the child accessors.
     */
    @Override
    public final LayoutBox getFirstChild() {
        return this.firstBox;
    }

    @Override
    public final void setFirstChild(Parent part) {
        this.firstBox = (LayoutBox) part;
    }

    @Override
    public final LayoutBox getLastChild() {
        return this.lastBox;
    }

    @Override
    public final void setLastChild(Parent part) {
        this.lastBox = (LayoutBox) part;
    }

    /** The first and last span of the node's content, which TreeEditor keeps. */
    public Span2 firstSpan;
    public Span2 lastSpan;

    public final Span2 getFirstSpan() {
        return this.firstSpan;
    }

    public final void setFirstSpan(Span2 span) {
        this.firstSpan = span;
    }

    public final Span2 getLastSpan() {
        return this.lastSpan;
    }

    public final void setLastSpan(Span2 span) {
        this.lastSpan = span;
    }

    public final LayoutBox getLastBox() {
        return this.lastBox;
    }

    /** The paragraph break element this node was built for (AbstractParser.buildNode). */
    public BreakElement breakElement;

    public final BreakElement getBreakElement() {
        return this.breakElement;
    }

    public final void setBreakElement(BreakElement element) {
        this.breakElement = element;
    }

    /**
     * The container of the span before this node's first span, or null at the start.
     */
    public final ContainerNode4 getPreviousContainer() {
        Span2 first = getFirstSpan();
        if (first == null || first.previousPart == null) {
            return null;
        }
        return ((Span2)first.previousPart).findLayout();
    }

    /**
     * A new empty node with this node's settings, as the other node lists make for a split.
     */
    @Override
    public final LayoutNode4 createFirstChild() throws Exception {
        ContainerNode4 result = new ContainerNode4();
        result.setShading(getShading());
        return result;
    }

    @Override
    public final int getNodeType() {
        return 32;
    }
}
