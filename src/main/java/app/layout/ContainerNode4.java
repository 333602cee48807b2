package app.layout;

import app.core.ObjectUtils;
import java.util.ArrayList;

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

    /** The paragraph's left indent (settings key 1160), in layout units. */
    public final int getLeftIndent() {
        return ((EncoderSettings) getShading()).getBlockSize();
    }

    /** The paragraph's right indent (settings key 1150), in layout units. */
    public final int getRightIndent() {
        return ((EncoderSettings) getShading()).getSearchRange();
    }

    /**
     * The paragraph's first-line indent (settings key 1170): positive indents the first line,
     * negative is a hanging indent.
     */
    public final int getIndent() {
        return ((EncoderSettings) getShading()).getSliceCount();
    }

    /** The span before the node's first span (the end of the content before it), or null. */
    public final Span2 getPrecedingSpan() {
        return this.firstSpan == null ? null : (Span2) this.firstSpan.previousPart;
    }

    /** The span after the node's last span (the start of the content after it), or null. */
    public final Span2 getFollowingSpan() {
        return this.lastSpan == null ? null : (Span2) this.lastSpan.nextPart;
    }

    /**
     * The enclosing node whose spacing can collapse with this one's: the parent node, or null
     * directly under the story root.
     */
    public final LayoutNode4 getOuterNode() {
        NodeList4 parent = getParentNode();
        return parent instanceof AbstractParser ? null : parent;
    }

    /**
     * The paragraph node whose settings apply to a layout node: itself for a paragraph, the row's
     * end-of-row paragraph for a table row, else the nearest paragraph above it.
     */
    public static ContainerNode4 getContainerFor(LayoutNode4 node) {
        if (node instanceof ParagraphNode) {
            return ((ParagraphNode) node).getBreakElement().findLayout();
        }
        while (node != null && !(node instanceof ContainerNode4)) {
            node = node.getParentNode();
        }
        return (ContainerNode4) node;
    }

    /** The hanging indent: a negative first-line indent, as a positive width (else 0). */
    public final int getHangingIndent() {
        return Math.max(0, -getIndent());
    }

    /** Justified or distributed alignment (3 or 4), which stretches the spaces of a line. */
    public final boolean isJustified() {
        int alignment = getProperties().getBitrateLimit();
        return alignment == 3 || alignment == 4;
    }

    /** The paragraph is numbered (a list paragraph). */
    public final boolean isListParagraph() {
        return getProperties().getNumberingMode() != 0;
    }

    public final boolean hasBox() {
        return this.firstBox != null;
    }

    /** The paragraph mark is hidden, so the paragraph collapses: its margins do not count. */
    public final boolean isCollapsed() {
        return this.breakElement != null && this.breakElement.getFormatRef().hasFlag1024();
    }

    /** The node sits inside another paragraph node rather than directly in a story or cell. */
    public final boolean isNested() {
        return getParentNode() instanceof ContainerNode4;
    }

    /** The node is not (or no longer) in the layout tree, so it has no neighbours to border. */
    public final boolean isDetached() {
        return getParentNode() == null;
    }

    /**
     * The paragraph's border group goes on past this paragraph on the given side: the paragraph
     * before it (left, NodeList4's next sibling) or after it has the same borders.
     */
    public final boolean hasSide(boolean left) {
        LayoutNode4 neighbour = left ? getNextSibling() : getPrevSibling();
        return neighbour instanceof ContainerNode4
                && ObjectUtils.equalsSafe(((ContainerNode4) neighbour).getProperties().getMatrixParams(), getProperties().getMatrixParams());
    }

    /**
     * A span appended to the node's last box (a wrapper the line layout made) becomes part of
     * its content: the last span, or the only one of an empty node.
     */
    public final void registerNode(MarkerSymbol span) {
        if (this.firstSpan == null) {
            this.firstSpan = span;
            this.lastSpan = span;
        } else if (span.previousPart == this.lastSpan) {
            this.lastSpan = span;
        }
    }

    /** The left page margin of the section the node's first box lies in (its style's height). */
    public final int getPageMarginLeft() {
        return ((CellStyle2) ((GridSection) this.firstBox.findSection().getOwnerNode()).getShading()).getHeight();
    }

    /** The first box of the enclosing paragraph node, where a detached box looks for its owner. */
    public final LayoutBox getParentRoot() {
        return getParentNode() instanceof ContainerNode4 ? ((ContainerNode4) getParentNode()).getFirstBox() : null;
    }

    /**
     * Outline entries the paragraph carries besides its own outline level: their levels and
     * names, in order. None are recorded unless a reader adds them.
     */
    public ArrayList<Integer> indexList = new ArrayList<>();
    public ArrayList<String> outlineNames = new ArrayList<>();

    public final ArrayList<Integer> getIndexList() {
        return this.indexList;
    }

    public final ArrayList<String> getOutlineNames() {
        return this.outlineNames;
    }

    @Override
    public final int getNodeType() {
        return 32;
    }
}
