/*
 * Keeps a document context, a graphics state stack and a settable position; the edge getters read
 * the stack's current top entry, so their values follow whatever state is on top.
 */
package app.layout;

/**
 * Holds the owning document context, a graphics state stack and a position.
 */
public final class LayoutFrame {

    public DocumentContext parent;
    public GraphicsStateStack bounds;
    public long position = 0;

    public LayoutFrame(DocumentContext parent) {
        this.parent = parent;
        bounds = new GraphicsStateStack();
    }

    /**
     * Each edge getter asks the stack for its top entry every time, so results change as that top
     * entry changes.
     */
    public final double getTop() {
        return bounds.top().getTop();
    }

    public final double getLeft() {
        return bounds.top().getLeft();
    }
    public final GraphicsStateStack getBounds() {
        return bounds;
    }

    public final double getBottom() {
        return bounds.top().getBottom();
    }

    public final long getPosition() {
        return position;
    }
    public final DocumentContext getParent() {
        return parent;
    }

    public final void setPosition(long value) {
        position = value;
    }
}
