/*
 * Collects path geometry from chart elements and turns it into renderable items. onFill must run
 * first: it sizes the part and style arrays to the item count and combines the parent and outer
 * transforms. For each element, onSkip starts a new path list, and each contour is built by
 * onFinish, repeated onMark calls and onEnd. onBegin then stores the collected paths with the
 * element and widens the shared bounds. start transforms every part using its style, the combined
 * transform and those bounds, then exposes the results through getItems.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ChartElement;
import app.core.ContentRenderer;
import app.core.DefaultVisitor;
import app.core.LongList3;
import app.core.ListUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Point3D;
import app.core.Contour;
import app.core.ItemCollection;
import app.core.Rect2;
import app.core.Transform3D;
import app.core.ElementTypes;
import java.util.ArrayList;

public final class ShapeGroupBuilder extends DefaultVisitor {
    public StreamVisitor transform;
    public LongList3 currentChild;
    public ArrayList<Path2> children;
    public Transform3D innerBounds;
    public ContentRenderer stack;
    public Rect2 stateMatrix;
    public Transform3D outerBounds;
    public Transform3D parentBounds;
    public float offsetX;
    public float offsetY;
    public int index;
    public PathNode[] parts;
    public ChartElement[] styles;
    public ArrayList<CloneableContent> items;

    /**
     * The parent transform may be null. The offsets are added to points after the outer transform
     * is applied.
     */
    public ShapeGroupBuilder(Transform3D transform3D, Transform3D transform3D2, float f, float f2, StreamVisitor visitor) {
        this.outerBounds = transform3D;
        this.parentBounds = transform3D2;
        this.transform = visitor;
        this.offsetX = f;
        this.offsetY = f2;
        this.stack = new ContentRenderer();
    }

    @Override
    public final void start() throws Exception {
        for (int i = 0; i < this.parts.length; i++) {
            this.parts[i] = this.transform.transform(this.parts[i], this.styles[i], this.innerBounds, this.stateMatrix);
        }
        this.items = ListUtils.toArrayList(this.parts);
        // The parts array is released after conversion, so start can run only once per onFill.
        this.parts = null;
    }

    @Override
    public final void onBegin(ChartElement chartElement) throws Exception {
        PathNode pathNode = new PathNode();
        pathNode.setPaths(this.children);
        // index advances once per element, so more elements than onFill counted would overflow the
        // arrays.
        this.parts[this.index] = pathNode;
        this.styles[this.index] = chartElement;
        if (ElementTypes.affectsBounds(chartElement.getType())) {
            Rect2 bounds = this.stack.renderContent(pathNode);
            // While stateMatrix equals Rect2.EMPTY, the element's bounds replace it; after that
            // they are merged in by union. Only element types that affect bounds take part.
            this.stateMatrix = !Rect2.areEqual(this.stateMatrix, Rect2.EMPTY) ? Rect2.union(this.stateMatrix, bounds) : bounds;
        }
        this.index++;
    }

    @Override
    public final void onMark(Point3D point3D) throws Exception {
        Point3D transformPoint = this.outerBounds.transformPoint(point3D);
        // Points pass only through the outer transform, not the parent one. A transformed point
        // (10, 5) with offsets (2, 3) is stored as (12, 8), packed into one long.
        this.currentChild.add(PointPacker.packFloats(((float) transformPoint.getX()) + this.offsetX, ((float) transformPoint.getY()) + this.offsetY));
    }

    @Override
    public final void onEnd(Contour contour) throws Exception {
        ListUtils.addAndGetIndex(this.children, Path2.fromPath(this.currentChild, false, contour.isClosed()));
        // currentChild is cleared, so each new contour needs onFinish before its first onMark.
        this.currentChild = null;
    }

    @Override
    public final void onSkip(ChartElement chartElement) throws Exception {
        this.children = new ArrayList<>();
    }

    @Override
    public final void onFill(ItemCollection itemCollection) throws Exception {
        this.parts = new PathNode[itemCollection.getItems().size()];
        this.innerBounds = new Transform3D();
        this.styles = new ChartElement[itemCollection.getItems().size()];
        this.stateMatrix = new Rect2();
        if (this.parentBounds != null) {
            // The parent transform is concatenated before the outer one, so the order of the two
            // calls matters.
            this.innerBounds.concatenate(this.parentBounds);
        }
        this.innerBounds.concatenate(this.outerBounds);
        this.index = 0;
    }

    @Override
    public final void onFinish(Contour contour) throws Exception {
        this.currentChild = new LongList3();
    }

    public final ArrayList<CloneableContent> getItems() {
        return this.items;
    }
}
