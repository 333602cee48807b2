/*
 * Holds one graphics state (a transform, a fill path, a paint name and a clipping flag) as a row
 * whose children are the content drawn under it. Copies go through copyInto, which gives the copy
 * its own copies of the transform and the path, while paint and clipping are left as the base copy
 * set them. A visitor traversal brackets the children between enterGraphicsState and
 * exitGraphicsState. The addAll and clear helpers add, insert and remove children one at a time
 * through the row's own child methods.
 */
package app.core;

public final class GraphicsState6 extends TableRow implements Shaped {
    public AffineTransform transform;
    public PathNode path;
    public TypedName paint;
    public boolean clipping;

    public final GraphicsState6 copyTyped() {
        return (GraphicsState6) this.copyObject();
    }

    public final boolean isClipping() {
        return this.clipping;
    }

    public final TypedName getPaint() {
        return this.paint;
    }

    @Override
    public final PathNode getFill() {
        return this.path;
    }

    @Override
    public final AffineTransform getTransform() {
        return this.transform;
    }

    @Override
    public final Object copyObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void visitChildren(DocumentVisitor2 x) throws Exception {
        // Enter is called before the children are visited and exit after, so the visitor can apply
        // this state around exactly that content.
        x.enterGraphicsState(this);
        super.visitChildren(x);
        x.exitGraphicsState(this);
    }

    @Override
    public final CloneableContent copy() {
        return this.copyInto((GraphicsState6) this.copyWith(true));
    }

    @Override
    public final TableRow copyWith(boolean shallow) {
        // copyInto runs whatever shallow is, so the transform and the path are copied even for a
        // shallow copy.
        return this.copyInto((GraphicsState6) super.copyWith(shallow));
    }

    public final void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public final GraphicsState6 copyInto(GraphicsState6 dest) {
        // A null field is skipped, so dest keeps whatever value it already holds for it.
        if (this.transform != null) {
            dest.transform = this.transform.copy();
        }
        if (this.path != null) {
            dest.path = (PathNode) this.path.copy();
        }

        return dest;
    }

    public final void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public final void setPath(PathNode path) {
        this.path = path;
    }

    public final void setPaint(TypedName paint) {
        this.paint = paint;
    }

    /** Appends the items in order, each as addChild does. */
    public final void addAll(java.util.Collection<? extends CloneableContent> items) {
        for (CloneableContent item : items) {
            this.addChild(item);
        }
    }

    public final void addAll(CloneableContent[] items) {
        for (CloneableContent item : items) {
            this.addChild(item);
        }
    }

    /** Inserts the items from index on, keeping their order. */
    public final void addAll(int index, java.util.Collection<? extends CloneableContent> items) {
        for (CloneableContent item : items) {
            // The index moves up after each insert so the items keep their order, for example
            // index 2 with items a, b puts a at 2 and b at 3.
            this.insertChild(index++, item);
        }
    }

    /** Removes every child; each removed child loses its owner. */
    public final void clear() {
        // Removing from the end keeps the lower indices valid, whereas a forward loop would shift
        // the children down and skip every other one.
        for (int i = this.childCount() - 1; i >= 0; i--) {
            this.removeAt(i);
        }
    }
}
