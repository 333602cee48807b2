/*
 * Builds a grid of corner nodes from cell rectangles and turns its styled edges into border
 * drawing. Spans are added row by row with addSpan and appendSegment. Parent links step right
 * along a row, child links step down to the next row, and previous and next are the reverse links.
 * Corners shared by neighbouring spans are reused, and where two spans share an edge the stronger
 * border is kept. Each build method then normalizes the grid and runs vertical, backward and
 * forward linking through the BorderRenderer. It finishes with a reset so the builder can be
 * reused.
 */
package app.layout;

import app.core.GraphicsState6;
import app.core.PointPacker;
import app.core.Rect2;

public final class ContourBuilder {
    /**
     * First node ever added; every traversal starts here.
     */
    public CellEdge head;
    /**
     * Top-left corner of the span being placed. After appendSegment it is the top-right corner of
     * the last span.
     */
    public CellEdge lastNode;
    /**
     * Node to the right of lastNode on the current row, or null past the row end.
     */
    public CellEdge cursor;
    /**
     * Lower-left corner of the current span, linked below lastNode.
     */
    public CellEdge tail;
    /**
     * Lower-left corner of the first span in the current row. advanceCursor starts the next row
     * from it.
     */
    public CellEdge pending;

    /**
     * Value 0 is passed to the linker as a flag, and value 2 makes normalize align every row to
     * one width.
     */
    public int mode;
    public BorderRenderer linker;

    public ContourBuilder(int mode) {
        this.mode = mode;
        this.linker = new BorderRenderer();
    }

    // Walks up the parent chain to the first node with a child, then rewinds that child to its first sibling.
    public static CellEdge findNextRoot(CellEdge node) {
        // With the links addSpan builds, this moves from a row to the leftmost node of the row
        // below, so each root loop visits rows top to bottom. It returns null when no node to the
        // right has a child.
        CellEdge child;
        do {
            child = node.getChild();
            node = node.getParent();
        } while (child == null && node != null);
        if (child == null) {
            return null;
        } else {
            while (child.getPrevious() != null) {
                child = child.getPrevious();
            }
            return child;
        }
    }

    /**
     * Visits every node row by row, left to right, and calls adjustKey with the factor on each.
     */
    public final void scaleAll(float factor) {
        for (CellEdge root = this.head; root != null; root = findNextRoot(root)) {
            for (CellEdge node = root; node != null; node = node.getParent()) {
                node.adjustKey(factor);
            }
        }
    }

    /**
     * Drops all references so the next addSpan starts a new grid. Every build method calls it
     * last.
     */
    public final void reset() {
        this.head = null;
        this.lastNode = null;
        this.cursor = null;
        this.tail = null;
        this.pending = null;
    }

    /**
     * Does nothing when no span was added. Order matters: normalize computes node flags before any
     * linking, and the passes run vertical, then backward, then forward.
     */
    public final void buildInto(GraphicsState6 state) {
        if (this.hasNodes()) {
            Canvas2 stack = new Canvas2(state, new DrawingState());
            this.normalize();
            this.connectVertical(stack);
            this.connectBackward(stack);
            this.connectForward(stack);
            this.reset();
        }
    }

    /**
     * Links each node whose start edge is styled to its next sibling, and each node whose end edge
     * is styled to the node findPrevious returns. These edges are set only by addSpanWithExtras.
     */
    public final void connectForward(Canvas2 stack) {
        for (CellEdge root = this.head; root != null; root = findNextRoot(root)) {
            for (CellEdge node = root; node != null; node = node.getParent()) {
                if (node.getStartEdge() != null && node.getStartEdge().hasStyle() && node.getNextSibling() != null) {
                    this.linker.configure(node, node.getNextSibling(), this.mode == 0, stack);
                }

                if (node.getEndEdge() != null && node.getEndEdge().hasStyle() && node.findPrevious() != null) {
                    this.linker.configure(node, node.findPrevious(), this.mode == 0, stack);
                }
            }
        }
    }

    /**
     * Links styled bottom edges along each row, pairing every node with the next one to its right.
     */
    public final void connectBackward(Canvas2 stack) {
        for (CellEdge root = this.head; root != null; root = findNextRoot(root)) {
            CellEdge node = root.getParent();

            for (CellEdge previous = root; node != null; node = node.getParent()) {
                if (previous.getBottomEdge().hasStyle()) {
                    // Skipped nodes do not become the new link source.
                    if (node.isKindThree()) {
                        continue;
                    }
                    this.linker.configure(previous, node, this.mode == 0, stack);
                }

                // Also reached when the edge is unstyled, so linking restarts from the current
                // node.
                previous = node;
            }
        }
    }

    /**
     * Closes the current span by creating its bottom-right corner from cursor's x and tail's y,
     * linked right of tail and below cursor. The right border becomes its top edge and the bottom
     * border its bottom edge. The window then shifts one span right. For a span at (0,0) of size
     * 10 by 5, the new corner is (10,5) and lastNode moves to (10,0). cursor and tail must be set,
     * which a preceding addSpan ensures.
     */
    public final void appendSegment(BorderSpec2 topEdge, BorderSpec2 bottomEdge) {
        CellEdge segment = new CellEdge();
        // The low 32 bits of a weight hold x as float bits, and PointPacker.unpackY reads y.
        float x = Float.intBitsToFloat((int)this.cursor.getWeight());
        float y = PointPacker.unpackY(this.tail.getWeight());
        segment.setWeight(PointPacker.packFloats(x, y));
        segment.setBottomEdge(bottomEdge);
        segment.setTopEdge(topEdge);
        this.cursor.setChild(segment);
        segment.setNext(this.cursor);
        this.tail.setParent(segment);
        segment.setPrevious(this.tail);
        this.lastNode = this.cursor;
        this.cursor = this.cursor.getParent();
        this.tail = segment;
    }

    public final void connectVertical(Canvas2 stack) {
        for (CellEdge root = this.head; root != null; root = findNextRoot(root)) {
            for (CellEdge node = root; node != null; node = node.getParent()) {
                if (node.hasNoNext()) {
                    CellEdge previous = node;
                    for (CellEdge child = node.getChild(); child != null; child = child.getChild()) {
                        if (previous.getTopChildEdge().hasStyle()) {
                            // Skipped nodes do not become the new link source.
                            if (child.isKindFour()) {
                                continue;
                            }
                            this.linker.configure(previous, child, this.mode == 0, stack);
                        }

                        previous = child;
                    }
                }
            }
        }
    }

    /**
     * Places one rectangle into the grid and leaves lastNode, cursor and tail at its top-left,
     * top-right and lower-left corners. Coordinates are compared with a 0.005 tolerance, so points
     * closer than that count as the same corner.
     */
    public final void addSpan(Rect2 bounds, BorderSpec2 left, BorderSpec2 right, BorderSpec2 top, BorderSpec2 bottom) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // A dotted border shrinks the rectangle by its base length. Bounds (0,0,100,50) with a
        // dotted left border of length 2 give x 2 and width 98.
        if (left.isDotted()) {
            x += left.getBaseLength();
            width -= left.getBaseLength();
        }

        if (right.isDotted()) {
            width -= right.getBaseLength();
        }

        if (top.isDotted()) {
            y += top.getBaseLength();
            height -= top.getBaseLength();
        }

        if (bottom.isDotted()) {
            height -= bottom.getBaseLength();
        }

        Rect2 inner = new Rect2(x, y, width, height);
        long origin = PointPacker.packFloats(inner.getX(), inner.getY());
        // The very first span creates head at its top-left corner.
        if (this.lastNode == null) {
            this.lastNode = new CellEdge();
            this.lastNode.setWeight(origin);
            this.head = this.lastNode;
        }

        // A span starting lower than the current row opens a new row.
        if (PointPacker.unpackY(origin) - PointPacker.unpackY(this.lastNode.getWeight()) > 0.005F) {
            this.advanceCursor();
        }

        inner.getY();
        float rightX = inner.getRight();
        // The first span in a row has no right neighbour yet, so one is created at the span's
        // right end carrying the top border.
        if (this.cursor == null) {
            this.cursor = new CellEdge();
            this.cursor.setWeight(PointPacker.packFloats(rightX, PointPacker.unpackY(this.lastNode.getWeight())));
            this.cursor.setBottomEdge(top);
            this.lastNode.setParent(this.cursor);
            this.cursor.setPrevious(this.lastNode);
        }

        float leftX = inner.getX();

        CellEdge node;
        // Walks right until a node reaches leftX or the row runs out of nodes.
        for (node = this.lastNode; leftX - Float.intBitsToFloat((int)node.getWeight()) > 0.005F && !node.hasNoParent(); node = node.getParent()) {
        }

        CellEdge next;
        // There are three cases. A node already at leftX is reused. A start past the row end is
        // split off the last node with a default edge. Otherwise a node is split in before the
        // found one and takes its edge, unless the found node was first in the row.
        if (Math.abs(leftX - Float.intBitsToFloat((int)node.getWeight())) < 0.005F) {
            next = node.getParent();
        } else if (leftX > Float.intBitsToFloat((int)node.getWeight())) {
            node = node.splitBefore(leftX);
            node.setBottomEdge(BorderSpec2.DEFAULT);
            next = null;
        } else {
            CellEdge split;
            if (node.hasNoPrevious()) {
                split = node.splitAfter(leftX);
                node.setBottomEdge(BorderSpec2.DEFAULT);
            } else {
                split = node.splitAfter(leftX);
                split.setBottomEdge(node.getBottomChildEdge());
            }
            next = node;
            node = split;
        }

        this.lastNode = node;
        this.cursor = next;
        float endX = inner.getRight();
        CellEdge current = this.cursor;
        CellEdge previous = this.lastNode;

        CellEdge following;
        // Every node under the span's top edge keeps the stronger of its existing edge and the new
        // top border.
        for (; current != null && endX - Float.intBitsToFloat((int)current.getWeight()) > 0.005F; current = following) {
            current.setBottomEdge(BorderSpec2.strongerOf(current.getBottomChildEdge(), top));
            following = current.getParent();
            previous = current;
        }

        // The right end is resolved the same way: appended past the row end, reused on a match, or
        // split in between.
        if (current == null) {
            current = previous.splitBefore(endX);
            current.setBottomEdge(top);
        } else if (Math.abs(endX - Float.intBitsToFloat((int)current.getWeight())) < 0.005F) {
            current.setBottomEdge(BorderSpec2.strongerOf(current.getBottomChildEdge(), top));
        } else {
            CellEdge split = previous.splitBefore(endX);
            split.setBottomEdge(BorderSpec2.strongerOf(current.getBottomChildEdge(), top));
            current = split;
        }

        this.cursor = current;
        float innerHeight = inner.getHeight();
        // The first span in a row creates the lower-left corner at lastNode's x and the span's
        // height below, and records it in pending. Later spans only merge their left border into
        // the existing tail.
        if (this.tail == null) {
            this.tail = new CellEdge();
            this.tail.setWeight(PointPacker.packFloats(Float.intBitsToFloat((int)this.lastNode.getWeight()), PointPacker.unpackY(this.lastNode.getWeight()) + innerHeight));
            this.tail.setTopEdge(left);
            this.lastNode.setChild(this.tail);
            this.tail.setNext(this.lastNode);
            this.pending = this.tail;
        } else {
            this.tail.setTopEdge(BorderSpec2.strongerOf(this.tail.getTopEdge(), left));
        }

    }

    /**
     * Same pipeline as buildInto, but it draws onto a canvas the caller supplies.
     */
    public final void buildIfNeeded(Canvas2 stack) {
        if (this.hasNodes()) {
            this.normalize();
            this.connectVertical(stack);
            this.connectBackward(stack);
            this.connectForward(stack);
            this.reset();
        }
    }

    public final void addSpanAndSegment(Rect2 bounds, BorderSpec2 left, BorderSpec2 right, BorderSpec2 top, BorderSpec2 bottom) {
        this.addSpan(bounds, left, right, top, bottom);
        this.appendSegment(right, bottom);
    }

    /**
     * The extra edges must be set between addSpan and appendSegment, while lastNode and tail still
     * point at this span's left corners.
     */
    public final void addSpanWithExtras(Rect2 bounds, BorderSpec2 left, BorderSpec2 right, BorderSpec2 top, BorderSpec2 bottom, BorderSpec2 endEdge, BorderSpec2 startEdge, int kind) {
        this.addSpan(bounds, left, right, top, bottom);
        this.lastNode.setEndEdge(endEdge);
        this.lastNode.setKind(kind);
        this.tail.setStartEdge(startEdge);
        this.appendSegment(right, bottom);
    }

    public final void normalize() {
        if (this.mode == 2) {
            // Align all rows to the smallest start and the widest extent.
            float minX = 2.14748365E9F;
            float maxWidth = -2.14748365E9F;

            // Width runs from the smallest start to the largest end. For example, rows 5..105 then
            // 0..90 give minX 0 and width 105, so both rows become 0..105. Every row start needs a
            // right-hand node.
            for (CellEdge row = this.head; row != null; row = row.getChild()) {
                float rowX = Float.intBitsToFloat((int)row.getWeight());
                minX = Math.min(minX, rowX);
                float endX = Float.intBitsToFloat((int)row.getParent().getWeight());
                maxWidth = Math.max(maxWidth, endX);
            }
            maxWidth -= minX;

            for (CellEdge row = this.head; row != null; row = row.getChild()) {
                float rowY = PointPacker.unpackY(row.getWeight());
                row.setWeight(PointPacker.packFloats(minX, rowY));
                float updatedY = PointPacker.unpackY(row.getWeight());
                row.getParent().setWeight(PointPacker.packFloats(minX + maxWidth, updatedY));
            }
        }

        // Flags are computed on every node after any realignment and before the connect passes.
        for (CellEdge root = this.head; root != null; root = findNextRoot(root)) {
            for (CellEdge node = root; node != null; node = node.getParent()) {
                node.computeFlags();
            }
        }

    }

    /**
     * Returns a new graphics state holding the linked borders, or null when no span was added.
     */
    public final GraphicsState6 buildResult() {
        if (this.hasNodes()) {
            GraphicsState6 state = new GraphicsState6();
            Canvas2 stack = new Canvas2(state, new DrawingState());
            this.normalize();
            this.connectVertical(stack);
            this.connectBackward(stack);
            this.connectForward(stack);
            this.reset();
            return state;
        } else {
            return null;
        }
    }

    /**
     * Starts a new row at the lower-left corner of the previous row's first span, with its right
     * neighbour as cursor. tail is cleared so addSpan creates the new row's lower edge.
     */
    public final void advanceCursor() {
        if (this.lastNode != null) {
            this.lastNode = this.pending;
            this.cursor = this.lastNode.getParent();
            this.tail = null;
        }
    }

    public final boolean hasNodes() {
        return this.head != null;
    }
}
