/*
 * Wraps one laid-out part for rendering, with its position, bounds and transform. The position
 * comes from stored x and y, or else from the element's preferred size in thousandths. Static
 * helpers walk a chain of parts or a set of floats, wrap each part as an InlineBlock (part type
 * 32) or a TimedSpan, and pass them to a listener. For each float, the frame is reported with
 * onFrame, then its contained parts are rendered, then onField is called.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ComponentLocator;
import app.core.LongBits;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.UnitConverter2;

public class LayoutNode3 {
    public Parent          element;
    /**
     * x and y hold boxed floats once set. Null makes the getters fall back to the preferred size.
     */
    public Object          x;
    public Object          y;
    /**
     * Stays EMPTY unless renderAll sets it, and hasBounds tests exactly that.
     */
    public Rect2           bounds = Rect2.EMPTY;
    public AffineTransform    transform;

    /**
     * renderChain continues from this part after each render, and null ends the chain.
     */
    public Parent next;

    /**
     * Returns 1 if the enclosing frame contains the given part, 0 if it
     * does not, and -1 if there is no frame or the frame has no current part.
     */
    public static int resolveFlag(Parent tocElement) {
        FrameLayout3 frame = ComponentLocator.find(tocElement
                .getParentContainer(), FrameLayout3.class);
        if (frame == null || !frame.hasCurrent()) {
            return -1;
        }
        return frame.containsPart(tocElement) ? 1 : 0;
    }

    public LayoutNode3(Parent element) {
        this.element = element;
    }

    public final AffineTransform getTransform() {
        return transform;
    }

    public final void setTransform(AffineTransform value) {
        transform = value;
    }

    /**
     * The link target of the frame (a named destination or address), given to the frame's group
     * so that link collectors see it; null when the frame links nowhere.
     */
    public app.core.TypedName paint;

    public final app.core.TypedName getPaint() {
        return paint;
    }
   
    public void setPackedBounds(long bounds) {
        // The low 32 bits of the long are read as the float bits of x. y is unpacked by
        // PointPacker.
        setX(Float.intBitsToFloat((int) bounds));
        setY(PointPacker.unpackY(bounds));
    }

    public float getX() throws Exception {
        final Object x0 = x;

        if (x0 != null)
            return (Float) x0;
        // For example, with no stored x, a preferred width of 12500 gives 12.5.
        return element.getPreferredWidth() / 1000f;
    }

    public final void setX(float value) {
        x = value;
    }

    public long getPackedBounds() throws Exception {
        return PointPacker.packFloats(getX(), getY());
    }

    public Rect2 getBounds() throws Exception {
        return bounds;
    }

    public final Rect2 getRect() throws Exception {
        return new Rect2(getX(), getY(), getRight(), getBottom());
    }

    public final boolean hasBounds() throws Exception {
        return !getBounds().equals(Rect2.EMPTY);
    }

    public final boolean isSpecial() {
        return element instanceof PageLayoutPart || element instanceof DrawingNode || element instanceof VmlDelegatingShape;
    }

    public float getY() throws Exception {
        final Object y0 = y;

        if (y0 != null)
            return (Float) y0;
        return element.getPreferredHeight() / 1000f;
    }

    public final void setY(float value) {
        y = value;
    }

    public static void renderChain(Listener listener, Parent part)
            throws Exception {
        // A part in a special position is replaced by the next part that its container, cast to
        // LayoutNode6, returns. The loop then restarts, so the replacement is tested again, and a
        // null replacement ends the loop.
        while (part != null) {
            Parent origPart = part;

            // If it is a special term
            if (FloaterHelper.isSpecialPosition(part)) {
                part = ((LayoutNode6) part.getParentContainer())
                        .findNext(part);
            }

            // If it has been changed
            if (part != origPart) {
                continue;
            }

            LayoutNode3 node =
                    part.getPartType() != 32 ? new TimedSpan(part)
                            : new InlineBlock(part);
            node.render(listener);
            part = node.next;
        }
    }

    public static void renderAll(Listener listener,
            Iterable<FloatBox> floats) throws Exception {
        if (floats == null)
            return;

        for (FloatBox fl : floats) {
            if (!fl.isEmptySource() &&
                    fl.getFloatType() != 25604) {
                LayoutNode3 field =
                        new LayoutNode3(fl.getNode());
                // Each frame starts from a fresh transform. Any rotation is applied first and the
                // box origin translation last.
                field.setTransform(new AffineTransform());
                Rect2 bounds = UnitConverter2.fontBoxToRect(fl.getCachedRect().getBounds());

                if (fl.getTextFlow().isBlockAxisVertical()) {
                    // In vertical block flow, a height of 3 rotates by -90 and shifts by the box
                    // height. Otherwise it rotates by 90 and shifts by the width; for a 100×40 box
                    // that is a shift of (100, 0).
                    boolean rotateLeft = fl.getTextFlow().getHeight() == 3;
                    float degree = rotateLeft ? -90 : 90;
                    field.getTransform().rotateWith(degree, 1);

                    if (degree > 0)
                        field.getTransform().translateWith(bounds.getWidth(), 0,
                                1);
                    else
                        field.getTransform().translateWith(0, bounds.getHeight(),
                                1);
                }
                field.getTransform().translateWith(bounds.getX(), bounds.getY(),
                        1);

                // Only type 21537 gets bounds. Other frames keep EMPTY, so hasBounds is false for
                // them.
                if (fl.getFloatType() == 21537) {
                    AffineTransform matrix = field.getTransform();
                    boolean vertical = fl.getTextFlow().isBlockAxisVertical();
                    // Integer.MIN_VALUE means no indent and gives 0. Otherwise the value is in
                    // thousandths, so 1500 gives 1.5.
                    float vertDist =
                            fl.getIndent() == Integer.MIN_VALUE ? 0
                                    : fl.getIndent() / 1000f;
                    Rect2 temp, rect =
                            UnitConverter2.fontBoxToRect(fl.getCachedRect().getBounds());
                    float offsetBottom = 0;
                    float offsetTop = 0;

                    Rect2 old =
                            UnitConverter2.fontBoxToRect(fl.getCachedResult().getBounds());

                    if (vertical) {
                        rect = matrix.transformBounds(rect);
                        old = matrix.transformBounds(old);
                        ChartLayoutNode chartLayoutNode = (ChartLayoutNode) fl;
                        offsetTop = chartLayoutNode.getLeadingOffset()/1000f;
                        offsetBottom = chartLayoutNode.getTrailingOffset()/1000f;
                    }

                    // The bounds are relative to the cached rect. For example, an old x of 110, a
                    // rect x of 100 and offsetTop 2 give x = 8. The result is then inflated by 0.4
                    // and 0.6.
                    float x = old.getX() - rect.getX() - offsetTop;
                    float y = vertDist + (old.getY() - rect.getY());

                    temp =
                            new Rect2(x, y, old.getWidth() + offsetTop + offsetBottom,
                                    old.getHeight());
                    field.bounds = Rect2.inflate(temp, 0.4f, 0.6f);
                }
                listener.onFrame(field);

                // Both end nodes are refreshed before the walk. The walk stops at the sibling
                // after the last node.
                fl.getLastNode().refresh();
                fl.getNode().refresh();
                LayoutNode7 termEnd = ((LayoutNode7)
                        fl.getLastNode()).findNextSibling();
                LayoutNode7 p =
                        (LayoutNode7) fl.getNode();
                while (p != termEnd) {
                    // Packs the preferred width and height and converts them with
                    // divideFixedPairMilliY. The result is later given to setPackedBounds.
                    long pos =
							UnitConverter2.divideFixedPairMilliY(LongBits
                                    .pack(p.getPreferredWidth(), p.getPreferredHeight()));

                    LayoutNode3 node;
                    int floatType = fl.getFloatType();
                    // For type 21595, only the first part is rendered, as a TimedSpan, and the
                    // walk then stops.
                    if (floatType != 21595) {
                        // 25604 was filtered out above, so reaching this line throws.
                        if (floatType == 25604)
                            throw new IllegalStateException();
                        LayoutNode7 last;
                        // An inline block jumps to the sibling after its owner's last child. Any
                        // other part jumps past the last leaf reached through its owner's
                        // ancestors.
                        if (p.getPartType() == 32) {
                            node = new InlineBlock(p);
                            last =
                                    (LayoutNode7)
                                            p.getOwnerNode()
                                            .getLastChild();
                        } else {
                            node = new TimedSpan(p);
                            last =
                                    ((DocObject)
                                            ((ParagraphNode)
                                                    ((DocObject)
                                                            ((ParagraphNode) p.getOwnerNode())
                                                            .getParentNode())
                                                    .getParentNode())
                                            .getLast())
                                            .getLastLeaf();
                        }
                        p = last.findNextSibling();
                    } else {
                        node = new TimedSpan(p);
                        p = termEnd;
                    }
                    node.setPackedBounds(pos);
                    node.render(listener);
                }
                listener.onField(field);
            }
        }
    }

    /**
     * Does nothing here. The helpers call it only on InlineBlock and TimedSpan instances.
     */
    public void render(Listener listener) throws Exception {
    }
    
    public float getRight() throws Exception {
        return element.measureOffset() / 1000f;
    }

    public float getBottom() throws Exception {
        return element.measureSize() / 1000f;
    }

    /**
     * Returns the raw thousandths value, whereas getRight divides it by 1000.
     */
    public final int getLineWidth() throws Exception {
        return element.measureOffset();
    }
}
