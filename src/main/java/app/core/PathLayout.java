/*
 * Walks a group's drawing tree as a visitor and rebuilds its paths as transformed, offset copies
 * returned as new styled nodes. layoutItems sets the root and base transforms from the group's
 * bounds and the PathShape settings, then the callbacks run: enter methods push transforms and
 * open per-copy containers, subpath and curve visits map each point once and offset it per copy,
 * and exit methods attach finished paths and pop transforms. There is one copy per element, or two
 * when config.getIndex() is 1, shifted by sampleX and sampleY for its copy index.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

public final class PathLayout extends DocumentVisitor2 {
    /**
     * Copies of the node being visited, one per copy index; index-aligned with lineSegments.
     */
    public ArrayList<PathNode> lineItems;
    /**
     * When this list is empty, points and curves of the current path are dropped.
     */
    public ArrayList<Path2> lineSegments;
    /**
     * rootTransform moves the group's anchor to the origin before the divide in transformPoint;
     * baseTransform applies the config's origin and offset values and moves back to the anchor.
     */
    public AffineTransform rootTransform;
    public AffineTransform baseTransform;
    public AffineTransform currentTransform;
    /**
     * The group's linear part with translation dropped; left unchanged when the group has no
     * transform.
     */
    public AffineTransform overlayTransform;
    /**
     * Output list; visitDataNode and exitPathNode append to it, so layoutItems must create it
     * before visiting.
     */
    public ArrayList<PathNode> pendingItems;
    /**
     * Set when a group with several children contains a styled node; enterPath2 then skips open
     * paths.
     */
    public boolean hasNestedItems;
    public boolean includeAll;
    /**
     * Each entry is the cumulative transform of the enclosing groups and nodes; every enter
     * callback pushes and the matching exit pops.
     */
    public ReverseStack<AffineTransform> transformStack;
    public PathShape config;

    public PathLayout(PathShape config) {
        this.transformStack = new ReverseStack<>();
        this.config = config;
    }

    /**
     * The block's rectangle, reduced by its margins, becomes one closed four-corner path per copy,
     * with corners mapped after applyTransform(null) resets currentTransform. Each non-empty copy
     * is then added to pendingItems through cloneItem, last copy first.
     */
    @Override
    public final void visitDataNode(final DataNode block) throws Exception {
        this.applyTransform(null);
        final int copies = (this.config.getIndex() == 1) ? 2 : 1;
        Rect2 bounds = block.toRange();
        if (block.getMargins() != null) {
            bounds = block.getMargins().shrinkRect(bounds);
        }
        final long[] array = {this.transformPoint(PointPacker.packFloats(bounds.getLeft(), bounds.getTop())), this.transformPoint(PointPacker.packFloats(bounds.getRight(), bounds.getTop())), this.transformPoint(PointPacker.packFloats(bounds.getRight(), bounds.getBottom())), this.transformPoint(PointPacker.packFloats(bounds.getLeft(), bounds.getBottom()))};
        this.lineItems = new ArrayList<PathNode>();
        for (int j = 0; j < copies; ++j) {
            final Subpath subpath = new Subpath();
            for (int k = 0; k < 4; ++k) {
                subpath.getPoints().add(this.offsetPoint(array[k], j));
            }
            final Path2 path2 = new Path2();
            path2.addChild(subpath);
            path2.setClosed(true);
            final PathNode node = new PathNode();
            node.addChild(path2);
            ListUtils.addAndGetIndex(this.lineItems, node);
        }
        for (int l = this.lineItems.size() - 1; l >= 0; --l) {
            if (this.lineItems.get(l).childCount() != 0) {
                ListUtils.addAndGetIndex(this.pendingItems, this.cloneItem(l));
            }
        }
        super.visitDataNode(block);
    }

    /**
     * Nodes whose depth equals 32768 are not visited and return false.
     */
    @Override
    public final boolean visitValueNode(final ValueNode node) throws Exception {
        if (node.getDepth() == 32768) {
            return false;
        }
        return super.visitValueNode(node);
    }

    /**
     * Copy of the node at index with its shape cleared and its style set to the config segment for
     * the same index.
     */
    public final PathNode cloneItem(final int index) {
        final PathNode node = (PathNode) this.lineItems.get(index).copy();
        node.setShape(null);
        node.setStyle(new ValueHolder4(this.config.getSegment(index)));
        return node;
    }

    /**
     * The low 32 bits of a packed point are x as float bits. The point goes through the stack top
     * and rootTransform, both coordinates are divided by 10*x*maxX + 10*y*maxY + 1, and
     * currentTransform finishes it. A point mapped to (1, 0) with maxX = 0.05 gets divisor 1.5 and
     * x near 0.667; with maxX and maxY both 0 the divide changes nothing.
     */
    public final long transformPoint(final long point) {
        final long local = this.currentTransformTop().transformPoint(point);
        final long transformPoint = this.rootTransform.transformPoint(local);
        // perspective divisor
        final float divisor = (float) (Float.intBitsToFloat((int) transformPoint) * 10.0f * this.config.getMaxX() + PointPacker.unpackY(transformPoint) * 10.0f * this.config.getMaxY() + 1.0);
        final long packFloats = PointPacker.packFloats(Float.intBitsToFloat((int) transformPoint) / divisor, PointPacker.unpackY(transformPoint) / divisor);
        return this.currentTransform.transformPoint(packFloats);
    }

    /**
     * A styled item whose shape scale w exceeds 1 gets a scale about the centre of its transformed
     * bounds, applied before the base transform and without the overlay; every other case gets a
     * copy of the base transform plus the overlay when one is set.
     */
    public final void applyTransform(final PathNode item) throws Exception {
        scaled:
        {
            if (item != null && item.getShape() != null && item.getStyle() != null) {
                final float lineWidth = item.getShape().getScale();
                if (!(lineWidth <= 1.0f)) {
                    final float lineWidth2 = item.getShape().getScale();
                    final Rect2 bounds = new ContentRenderer().renderContent(item);
                    final Rect2 transformBounds = this.currentTransformTop().transformBounds(bounds);
                    final long packFloats = PointPacker.packFloats(transformBounds.getLeft() + transformBounds.getWidth() / 2.0f, transformBounds.getTop() + transformBounds.getHeight() / 2.0f);
                    float scaleX;
                    if (transformBounds.getWidth() <= lineWidth2) {
                        scaleX = 1.0f;
                    } else {
                        // w / (W - w) + 1 equals W / (W - w); a side W = 10 with w = 2 gives 1.25.
                        // Sides no larger than w keep factor 1, avoiding a zero or negative
                        // divisor.
                        scaleX = lineWidth2 / (transformBounds.getWidth() - lineWidth2) + 1.0f;
                    }
                    float scaleY;
                    if (transformBounds.getHeight() <= lineWidth2) {
                        scaleY = 1.0f;
                    } else {
                        scaleY = 1.0f + lineWidth2 / (transformBounds.getHeight() - lineWidth2);
                    }
                    (this.currentTransform = new AffineTransform()).translateWith(-Float.intBitsToFloat((int) packFloats), -PointPacker.unpackY(packFloats), 1);
                    this.currentTransform.scaleWith(scaleX, scaleY, 1);
                    this.currentTransform.translateWith(Float.intBitsToFloat((int) packFloats), PointPacker.unpackY(packFloats), 1);
                    this.currentTransform.concatenate(this.baseTransform, 0);
                    break scaled;
                }
            }
            this.currentTransform = this.baseTransform.copy();
            if (this.overlayTransform != null) {
                this.currentTransform.concatenate(this.overlayTransform, 1);
            }
        }
    }

    /**
     * Pops the entry pushed by enterGraphicsState.
     */
    @Override
    public final void exitGraphicsState(final GraphicsState6 group) throws Exception {
        this.popTransform();
        super.exitGraphicsState(group);
    }

    /**
     * A null transform is replaced by a new default AffineTransform, so every enter still pushes
     * one entry for its exit to pop.
     */
    public final void pushTransform(final AffineTransform transform) {
        final AffineTransform copy = this.currentTransformTop().copy();
        AffineTransform chosen;
        if (transform == null) {
            chosen = new AffineTransform();
        } else {
            chosen = transform;
        }
        copy.concatenate(chosen, 0);
        this.transformStack.push(copy);
    }

    @Override
    public final void visitCubicBezier(final CubicBezier curve) throws Exception {
        if (this.lineSegments.size() == 0) {
            return;
        }
        final long transformPoint = this.transformPoint(curve.getControl0());
        final long transformPoint2 = this.transformPoint(curve.getControl3());
        final long transformPoint3 = this.transformPoint(curve.getControl1());
        final long transformPoint4 = this.transformPoint(curve.getControl2());
        for (int i = 0; i < this.lineSegments.size(); ++i) {
            // The constructor takes the points in curve order, so the two inner controls go in the
            // middle even though they were mapped after the end point.
            final CubicBezier shifted = new CubicBezier(this.offsetPoint(transformPoint, i), this.offsetPoint(transformPoint3, i), this.offsetPoint(transformPoint4, i), this.offsetPoint(transformPoint2, i));
            this.lineSegments.get(i).addChild(shifted);
        }
        super.visitCubicBezier(curve);
    }

    /**
     * Pushes a new transform when the stack is empty, so callers always get a top entry.
     */
    public final AffineTransform currentTransformTop() {
        if (this.transformStack.size() == 0) {
            this.transformStack.push(new AffineTransform());
        }
        return this.transformStack.peek();
    }

    public final long offsetPoint(final long point, final int copyIndex) {
        return PointPacker.packFloats(Float.intBitsToFloat((int) point) + (float) this.config.sampleX(copyIndex), PointPacker.unpackY(point) + (float) this.config.sampleY(copyIndex));
    }

    /**
     * Copy i of the path joins copy i of the node; both lists gain their second copy under the
     * same getIndex() == 1 test, so lineItems is never shorter.
     */
    @Override
    public final void exitPath2(final Path2 path) throws Exception {
        if (this.lineSegments.size() == 0) {
            return;
        }
        for (int i = 0; i < this.lineSegments.size(); ++i) {
            this.lineItems.get(i).addChild(this.lineSegments.get(i));
        }
        super.exitPath2(path);
    }

    /**
     * Must run before the visitor is used otherwise, because it creates pendingItems and the root
     * and base transforms that every callback reads.
     */
    public final Collection<PathNode> layoutItems(final GraphicsState6 group, final boolean includeAll) throws Exception {
        if (group.getTransform() != null) {
            this.overlayTransform = new AffineTransform(group.getTransform().getScaleX(), group.getTransform().getShearY(), group.getTransform().getShearX(), group.getTransform().getScaleY(), 0.0f, 0.0f);
        }
        this.includeAll = includeAll;
        this.pendingItems = new ArrayList<PathNode>();
        final Rect2 bounds = new ContentRenderer().renderContent(group);
        PathNode sample = null;
        // The first child's node supplies the stroke scale used as line width; with no such node
        // the width is 0.
        if (group.childCount() > 0) {
            sample = ComponentLocator.find(group.getChild(0), PathNode.class);
        }
        float lineWidth;
        if (sample != null && sample.getShape() != null) {
            lineWidth = sample.getShape().getScale();
        } else {
            lineWidth = 0.0f;
        }
        final float halfWidth = lineWidth / 2.0f;
        // Insets the bounds by half the line width on each side: bounds 100 wide with width 4 give
        // x + 2 and width 96. The anchor lies at fraction minX + 0.5 of this width from its left
        // edge, and likewise vertically.
        final Rect2 rect2 = new Rect2(bounds.getX() + halfWidth, bounds.getY() + halfWidth, bounds.getWidth() - lineWidth, bounds.getHeight() - lineWidth);
        (this.rootTransform = new AffineTransform()).translateWith(-(rect2.getWidth() * ((float) this.config.getMinX() + 0.5f) + rect2.getX()), -(rect2.getHeight() * ((float) this.config.getMinY() + 0.5f) + rect2.getY()), 1);
        (this.baseTransform = new AffineTransform((float) this.config.getOriginX(), (float) this.config.getOriginY(), (float) this.config.getOffsetX(), (float) this.config.getOffsetY(), 0.0f, 0.0f)).translateWith(rect2.getWidth() * ((float) this.config.getMinX() + 0.5f) + rect2.getX(), rect2.getHeight() * ((float) this.config.getMinY() + 0.5f) + rect2.getY(), 1);
        group.visitChildren(this);
        return this.pendingItems;
    }

    /**
     * After popping, items are skipped when config.isClosed() and the item has neither style nor
     * brush; otherwise each non-empty copy yields one output node, last copy first.
     */
    @Override
    public final void exitPathNode(final PathNode item) {
        this.popTransform();
        if (this.lineItems.size() == 0) {
            return;
        }
        if (this.config.isClosed() && (item.getStyle() == null || item.getStyle().isEmpty()) && (item.getShape() == null || item.getShape().getBrush() == null || item.getShape().getBrush().isEmpty())) {
            return;
        }
        for (int i = this.lineItems.size() - 1; i >= 0; --i) {
            if (this.lineItems.get(i).childCount() != 0) {
                final ArrayList<PathNode> pendingItems = this.pendingItems;
                PathNode copy;
                // A non-empty style, or any style when includeAll is set, gives a clone styled by
                // the segment; otherwise the copy keeps a deep copy of its shape with the segment
                // as brush, or is an empty node when there is no shape.
                if (item.getStyle() != null && (this.includeAll || !item.getStyle().isEmpty())) {
                    copy = this.cloneItem(i);
                } else {
                    final PathNode source = this.lineItems.get(i);
                    if (source.getShape() == null) {
                        copy = new PathNode();
                    } else {
                        copy = (PathNode) source.copy();
                        copy.setStyle(null);
                        copy.setShape(source.getShape().deepCopy());
                        copy.getShape().setBrush(new ValueHolder4(this.config.getSegment(i)));
                    }
                }
                ListUtils.addAndGetIndex(pendingItems, copy);
            }
        }
    }

    public final void popTransform() {
        this.transformStack.pop();
    }

    /**
     * Only groups with more than one child can set hasNestedItems.
     */
    @Override
    public final void enterGraphicsState(final GraphicsState6 group) throws Exception {
        this.pushTransform(group.getTransform());
        this.hasNestedItems = false;
        if (group.childCount() > 1) {
            for (int i = 0; i < group.childCount(); ++i) {
                final PathNode item = ComponentLocator.find(group.getChild(i), PathNode.class);
                if (item != null && item.getStyle() != null) {
                    this.hasNestedItems = true;
                    break;
                }
            }
        }
        super.enterGraphicsState(group);
    }

    /**
     * Each source point is mapped once, then offset per copy, building one subpath per entry of
     * lineSegments.
     */
    @Override
    final public void visitSubpath(final Subpath subpath) throws Exception {
        if (this.lineSegments.size() == 0) {
            return;
        }
        final Subpath[] array = new Subpath[this.lineSegments.size()];
        for (int i = 0; i < this.lineSegments.size(); ++i) {
            array[i] = new Subpath();
        }
        for (int j = 0; j < subpath.getPoints().getSize(); ++j) {
            final long transformPoint = this.transformPoint(subpath.getPoints().get(j));
            for (int k = 0; k < this.lineSegments.size(); ++k) {
                array[k].getPoints().add(this.offsetPoint(transformPoint, k));
            }
        }
        for (int l = 0; l < this.lineSegments.size(); ++l) {
            this.lineSegments.get(l).addChild(array[l]);
        }
        super.visitSubpath(subpath);
    }

    @Override
    public final void enterPath2(final Path2 path) throws Exception {
        this.lineSegments = new ArrayList<Path2>();
        // Closed paths always get a copy keeping their closed flag; open ones are dropped under
        // nested styled items.
        if (!this.hasNestedItems || path.isClosed()) {
            final Path2 path2 = new Path2();
            path2.setClosed(path.isClosed());
            ListUtils.addAndGetIndex(this.lineSegments, path2);
        }
        if (this.config.getIndex() == 1 && this.lineSegments.size() > 0) {
            final Path2 path3 = (Path2) this.lineSegments.get(0).copy();
            ListUtils.addAndGetIndex(this.lineSegments, path3);
        }
        super.enterPath2(path);
    }

    @Override
    public final void enterPathNode(final PathNode item) throws Exception {
        this.pushTransform(item.getTransform());
        // Fresh per-node copies carrying the item's shape; exitPath2 fills them with paths.
        ListUtils.addAndGetIndex(this.lineItems = new ArrayList<PathNode>(), new PathNode(item.getShape()));
        if (this.config.getIndex() == 1) {
            ListUtils.addAndGetIndex(this.lineItems, new PathNode(item.getShape()));
        }
        // Must follow the push above, since applyTransform reads the new stack top.
        this.applyTransform(item);
        super.enterPathNode(item);
    }
}
