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

    /** The part after this node's last box, where a walk along next parts goes on past it. */
    public final Parent getFollowingPart() {
        return this.lastBox.getNextPart();
    }

    /** The part before this node's first box, where a walk along previous parts goes on past it. */
    public final Parent getPrecedingPart() {
        return this.firstBox.getPrevPart();
    }

    /**
     * The layout box a span newly linked into this node goes into: the box of the nearest span
     * before it that belongs to this node and is placed, else the first box (made, as the cell
     * makes its first block, when the node has none).
     */
    public final LayoutBox findBox(Span2 span) throws Exception {
        for (Parent part = span.previousPart; part != null && part.getOwnerNode() == this; part = part.previousPart) {
            if (part.getParentContainer() != null) {
                return (LayoutBox) part.getParentContainer();
            }
        }
        if (this.firstBox == null) {
            insertNode(null, null, new LayoutBox(), true);
        }
        return this.firstBox;
    }

    /**
     * The node's content changed: it and its ancestors need layout again, and a cell holding it
     * drops the widths it measured from its paragraphs.
     */
    public final void invalidateLayout() {
        for (LayoutNode4 node = this; node != null; node = node.getParentNode()) {
            node.setDirty(true);
        }
        if (getParentNode() instanceof FormulaNode) {
            ((FormulaNode) getParentNode()).detachMetrics();
        }
    }

    /**
     * The narrowest width the paragraph can take, from its line layout (indents included); a
     * cell's minimum width is its widest paragraph's.
     */
    public final int getMinEdge() throws Exception {
        LineLayout lines = new LineLayout(this);
        lines.layoutLine();
        return lines.getMinWidth();
    }

    /** The width the paragraph takes unbroken, from its line layout (indents included). */
    public final int getMaxEdge() throws Exception {
        LineLayout lines = new LineLayout(this);
        lines.layoutLine();
        return lines.getMaxWidth();
    }

    /**
     * The sum of the sizes of the node's layout boxes, first to last. A cell with vertical text
     * stacks its paragraphs' lines across, so their sizes add up to its width.
     */
    public final int getEdge() throws Exception {
        int size = 0;
        for (LayoutBox box = this.firstBox; box != null; box = (LayoutBox) box.nextPart) {
            size += box.measureSize();
            if (box == this.lastBox) {
                break;
            }
        }
        return size;
    }

    /** The node's paragraph layout settings (its shading), as DocObject types its own. */
    public final EncoderSettings getProperties() {
        return (EncoderSettings) getShading();
    }

    /** The paragraph's left indent (settings key 1150), in layout units. */
    public final int getLeftIndent() {
        return ((EncoderSettings) getShading()).getSearchRange();
    }

    /** The paragraph's right indent (settings key 1160), in layout units. */
    public final int getRightIndent() {
        return ((EncoderSettings) getShading()).getBlockSize();
    }

    /**
     * The paragraph's first-line indent (settings key 1170): positive indents the first line,
     * negative is a hanging indent.
     */
    public final int getIndent() {
        return ((EncoderSettings) getShading()).getSliceCount();
    }

    @Override
    public final int getNodeType() {
        return 32;
    }
}
