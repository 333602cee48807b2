/*
 * Keeps a current node in a tree of render nodes, plus a stack of its ancestors: push nests a node
 * under the current one, append adds a leaf, and popState returns to the saved parent. A mark is a
 * graphics state holding only a translation; collapseMarks closes the nodes opened above it and
 * popMarks reopens copies of them later. Colour and fill queries go to one FillResolver, where
 * applyOperation pushes fills and reset pops them, while a separate index stack tracks open
 * layers.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.Color2;
import app.core.CompositeNode2;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ReverseStack;
import app.core.StrokeStyle;

/**
 * Drawing helper that applies transforms, attributes, and path commands while building render content.
 */
public final class Canvas2 {
    public CompositeNode2 current;

    public FillResolver pathBuilder;
    public GraphicsState6 mark;
    /**
     * The low 32 bits of this packed point are x's float bits, and y is read with
     * PointPacker.unpackY.
     */
    public long offset;

    public int markCount;
    public DrawingState context;
    public ReverseStack<CompositeNode2> savedStates = new ReverseStack<>();
    public ReverseStack<CompositeNode2> pendingStates;
    public ReverseStack<Integer> pendingCounts = new ReverseStack<>();

    public Canvas2(final CompositeNode2 current, final DrawingState context) {
        this.pathBuilder = new FillResolver();
        this.offset = 0L;
        this.markCount = 0;
        this.pendingStates = new ReverseStack<>();
        this.current = current;
        this.context = context;
    }

    /**
     * Records count and opens an unclipped mark translated by offset; the mark stays the current
     * node until popState leaves it.
     */
    public final GraphicsState6 beginMark(final long offset, final int count) {
        this.pendingCounts.size();
        this.pendingStates.size();
        this.markCount = count;
        this.mark = this.createMark(offset, false);
        return this.mark;
    }

    public final boolean isApplicable(final InheritableAttributes attrs) {
        return this.pathBuilder.hasVisibleFill(attrs, this.context.isAutoFit());
    }

    public final Color2 concat(final Color2 color2, final Color2 color3) {
        return this.pathBuilder.resolveColorWithFallback(color2, color3);
    }

    public final GraphicsState6 createMark(final long offset, final boolean clip) {
        final GraphicsState6 state = new GraphicsState6();
        state.setTransform(new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, Float.intBitsToFloat((int) offset), PointPacker.unpackY(offset)));
        state.setClipping(clip);
        this.push(state);
        return state;
    }

    public final void append(final CloneableContent content) {
        this.current.addChild(content);
    }

    /**
     * The old current node is saved so popState can return to it, and the new node is added as its
     * child before becoming current.
     */
    public final CompositeNode2 push(final CompositeNode2 state) {
        this.savedStates.push(this.current);
        this.current.addChild(state);
        this.current = state;
        return state;
    }

    public final void applyOperation(final InheritableAttributes attrs) {
        this.pathBuilder.pushFill(attrs);
    }

    public final void appendText(final Rect2 rect, final Color2 color2) {
        final PathNode node = PathNode.ofRect(rect);
        node.setShape(new StrokeStyle(color2));
        this.append(node);
    }

    /**
     * Adds the x parts and the y parts separately, e.g. a canvas offset of (10, 5) plus (2, 3)
     * gives (12, 8).
     */
    public final long addOffset(final long offset) {
        return PointPacker.packFloats(Float.intBitsToFloat((int) this.offset) + Float.intBitsToFloat((int) offset), PointPacker.unpackY(this.offset) + PointPacker.unpackY(offset));
    }

    public final void setOffset(final long offset) {
        this.offset = offset;
    }

    public final CompositeNode2 current() {
        return this.current;
    }

    /**
     * Reopens, as copyWith(false) copies, the nodes that the latest collapseMarks closed; with no
     * recorded count it does nothing.
     */
    public final void popMarks() {
        if (this.pendingCounts.size() != 0) {
            final int count = this.pendingCounts.pop();
            for (int i = 0; i < count; ++i) {
                this.push(this.pendingStates.pop().copyWith(false));
            }
        }
    }

    /**
     * Moves every node above the mark into pendingStates, innermost first, and records their count
     * for popMarks; the mark itself stays current.
     */
    public final void collapseMarks() {
        if (this.mark != null) {
            int count = 0;

            while (this.current != this.mark) {
                this.pendingStates.push(this.current);
                this.popState();
                ++count;
            }

            if (count > 0) {
                this.pendingCounts.push(count);
            }
        }
    }

    public final int getMarkCount() {
        return this.markCount;
    }

    public final DrawingState getContext() {
        return this.context;
    }

    public final void reset() {
        this.pathBuilder.popFill();
    }

    /**
     * Leaving the mark node itself forgets the mark and resets its count.
     */
    public final void popState() {
        if (this.current == this.mark) {
            this.pendingCounts.size();
            this.pendingStates.size();

            this.mark = null;
            this.markCount = 0;
        }

        this.current = this.savedStates.pop();
    }

    /**
     * Shifts the rectangle's position by the canvas offset and keeps its size.
     */
    public final Rect2 offsetPoint(final Rect2 point) {
        return new Rect2(this.addOffset(point.getPositionBits()), point.getSizeBits());
    }

    public final Color2 transform(final Color2 transform) {
        return this.pathBuilder.resolveColor(transform);
    }

    /** Layers opened so far; each new layer takes the next index. */
    public int layerCount;
    public ReverseStack<Integer> openLayers = new ReverseStack<>();

    /** Opens a layer; endLayer closes the latest open one. */
    public final void beginLayer() {
        // layerCount only grows, so indices stay distinct even after layers close.
        this.openLayers.push(this.layerCount++);
    }

    public final void endLayer() {
        this.openLayers.pop();
    }

    /** The index of the innermost open layer, or -1 when none is open. */
    public final int getLayerIndex() {
        return this.openLayers.isEmpty() ? -1 : this.openLayers.peek();
    }
}
