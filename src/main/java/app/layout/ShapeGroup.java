/*
 * Groups shapes so they can be shrunk and positioned as one block. add takes each shape's
 * rectangle from the styles map and grows bounds to cover it. scale and place then rewrite every
 * child's rectangle and the group bounds together, so calling them after all adds lets them cover
 * every child. update calls apply on each child in insertion order.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.FloatBits;
import app.core.ListUtils;
import app.core.Rect2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class ShapeGroup
{
    public Map<LayoutNode11, EdgeLayout> styles;
    public ArrayList<ShapeBinder> children;
    public Rect2 bounds;
    
    public ShapeGroup(final Map<LayoutNode11, EdgeLayout> styles) {
        this.children = new ArrayList<ShapeBinder>();
        this.bounds = new Rect2();
        this.styles = styles;
    }
    
    /**
     * size packs the available width as the float in its low 32 bits and the height as its high
     * float. The group only shrinks, never grows. Example: bounds 200 by 100 and size 100 by 100
     * give scaleX 0.5 and scaleY 1. With keepAspect both become 0.5, so a 40 by 20 child at (20,
     * 10) becomes 20 by 10 at (10, 5).
     */
    public final void scale(final long size, final boolean keepAspect) {
        float scaleX;
        if (Float.intBitsToFloat((int)size) < this.bounds.getWidth()) {
            scaleX = Float.intBitsToFloat((int)size) / this.bounds.getWidth();
        }
        else {
            scaleX = 1.0f;
        }
        float scaleY;
        if (FloatBits.unpackHighFloat(size) < this.bounds.getHeight()) {
            scaleY = FloatBits.unpackHighFloat(size) / this.bounds.getHeight();
        }
        else {
            scaleY = 1.0f;
        }
        if (scaleX >= 1.0f && scaleY >= 1.0f) {
            return;
        }
        float finalX = scaleX;
        float finalY = scaleY;
        if (keepAspect) {
            finalX = Math.min(scaleX, scaleY);
            // finalX is already no greater than scaleY here, so finalY equals finalX and both axes
            // use the smaller factor.
            finalY = Math.min(finalX, scaleY);
        }
        // Bounds are rebuilt as the union of the scaled children instead of scaling the old
        // bounds.
        Rect2 rect2 = new Rect2();
        for (final ShapeBinder shapeBinder : this.children) {
            shapeBinder.setBounds(new Rect2(shapeBinder.getBounds().getX() * finalX, shapeBinder.getBounds().getY() * finalY, shapeBinder.getBounds().getWidth() * finalX, shapeBinder.getBounds().getHeight() * finalY));
            rect2 = Rect2.union(rect2, shapeBinder.getBounds());
        }
        this.bounds = rect2;
    }
    
    /**
     * The child's rectangle is the EdgeLayout that CacheUtil.getRequired returns for the node,
     * turned into bounds; the group bounds grow to cover it.
     */
    public final void add(final LayoutNode11 wrapper11) {
        final ShapeBinder shapeBinder = new ShapeBinder(wrapper11);
        shapeBinder.setBounds(CacheUtil.getRequired(this.styles, wrapper11).toBounds());
        ListUtils.addAndGetIndex(this.children, shapeBinder);
        this.bounds = Rect2.union(this.bounds, shapeBinder.getBounds());
    }
    
    /**
     * Aligns the group's current size inside fromContainer, then moves every child by the same
     * offset. The children keep their relative layout and their sizes.
     */
    public final void place(final Rect2 fromContainer, final CellAlignment cellAlignment) {
        final Rect2 alignWithin = cellAlignment.alignWithin(this.bounds.getSizeBits(), fromContainer);
        final float dx = alignWithin.getX() - this.bounds.getX();
        final float dy = alignWithin.getY() - this.bounds.getY();
        for (final ShapeBinder shapeBinder : this.children) {
            shapeBinder.setBounds(new Rect2(shapeBinder.getBounds().getX() + dx, shapeBinder.getBounds().getY() + dy, shapeBinder.getBounds().getWidth(), shapeBinder.getBounds().getHeight()));
        }
        this.bounds = alignWithin;
    }
    
    public final Rect2 getBounds() {
        return this.bounds;
    }
    
    public final void update() {
        final Iterator<ShapeBinder> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            iterator.next().apply();
        }
    }
}
