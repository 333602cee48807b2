package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.CompositeNode2;
import app.core.GraphicsState6;
import app.core.NodeCursor;
import app.core.PathNode;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.ArrayList;

/**
 * Helpers that turn layout parts into page content: the group a part draws into, its clip, the
 * shapes stacked behind and in front of its text, and the page-side copies of the cached cell
 * border and shading styles. Part offsets and sizes are in thousandths of a point, so 1500
 * becomes 1.5 in the group's transform.
 */
public final class LayoutBuilder {

    private LayoutBuilder() {
    }

    /**
     * The group a part's content goes into, moved to the part's offset in its container. With
     * withContent the content of the part's child parts goes into it too; without, the caller
     * adds what the part shows. An unset offset counts as 0.
     */
    public static GraphicsState6 buildShape(Parent part, boolean withContent) throws Exception {
        GraphicsState6 group = new GraphicsState6();
        int x = part.getPreferredWidth() == Integer.MIN_VALUE ? 0 : part.getPreferredWidth();
        int y = part.getPreferredHeight() == Integer.MIN_VALUE ? 0 : part.getPreferredHeight();
        setShapeOrigin(group, x, y);
        if (withContent && part instanceof LayoutNode9) {
            for (CloneableContent item : collectGeometry((LayoutNode9) part)) {
                group.addChild(item);
            }
        }
        return group;
    }

    /**
     * Moves the group by x and y, added to any translation it already has.
     */
    public static void setShapeOrigin(GraphicsState6 group, int x, int y) {
        if (group.getTransform() == null) {
            group.setTransform(new AffineTransform());
        }
        group.getTransform().translate(x / 1000.0F, y / 1000.0F);
    }

    /**
     * Clips the group to the box, given in the group's own coordinates.
     */
    public static void setShapeBounds(GraphicsState6 group, Rectangle box) {
        group.setPath(PathNode.ofRect(UnitConverter2.fontBoxToRect(box)));
        group.setClipping(true);
    }

    /**
     * The content box of a frame measured at the given height: inside its border and padding.
     * A box narrower than its insets comes out empty rather than negative.
     */
    public static Rectangle computeInset(FrameLayout3 frame, int height) throws Exception {
        int top = frame.getPaddingTop();
        return new Rectangle(frame.getPaddingLeft(), top, Math.max(0, frame.getContentWidth()), Math.max(0, height - top));
    }

    /**
     * The content of the part's child parts, in child order, for stacking between the shapes
     * behind the text and those in front of it. Children with no content add nothing.
     */
    public static ArrayList<CloneableContent> collectGeometry(LayoutNode9 part) throws Exception {
        ArrayList<CloneableContent> items = new ArrayList<CloneableContent>();
        for (Parent child = part.getTail(); child != null; child = child.getNextPart()) {
            if (child instanceof LayoutNode9) {
                CloneableContent content = child.getAps();
                if (content != null) {
                    items.add(content);
                }
            }
        }
        return items;
    }

    /**
     * Splits the framed shapes anchored in the part by z-order: those in front of the text
     * (z-order 0 or more) go to front, the others to behind. Each list is in stacking order.
     */
    public static void collectLayers(LayoutNode9 part, NodeCursor front, NodeCursor behind) throws Exception {
        ArrayList<LayoutNode5> behindShapes = new ArrayList<LayoutNode5>();
        ArrayList<LayoutNode5> frontShapes = new ArrayList<LayoutNode5>();
        Region4.partitionShapes(part, behindShapes, frontShapes);
        IndexedComparator.sortByIndex(behindShapes);
        IndexedComparator.sortByIndex(frontShapes);
        ArrayList<CloneableContent> frontItems = new ArrayList<CloneableContent>();
        ArrayList<CloneableContent> behindItems = new ArrayList<CloneableContent>();
        Region4.collectShapes(frontItems, frontShapes);
        Region4.collectShapes(behindItems, behindShapes);
        front.set(frontItems);
        behind.set(behindItems);
    }

    /**
     * Adds the region's text, the content of each of its document parts, to the shapes collected
     * so far; the region adds the shapes in front of the text afterwards. The parts' own floating
     * shapes are already among the region's shapes, so only their geometry is taken.
     */
    public static void computeAnchorBounds(ArrayList<CloneableContent> shapes, Region4 region) throws Exception {
        for (Parent part = region.getTail(); part != null && part.getParentContainer() == region; part = part.getNextPart()) {
            if (part instanceof LayoutNode9) {
                shapes.addAll(collectGeometry((LayoutNode9) part));
            }
        }
    }

    /**
     * An empty group to collect drawn content in.
     */
    public static CompositeNode2 createDefaultResult() {
        return new GraphicsState6();
    }

    /**
     * A canvas that draws into root with the drawing settings of the part's document.
     */
    public static Canvas2 buildStyleChain(Parent part, CompositeNode2 root) {
        return new Canvas2(root, part.getStory().getOwner().getDrawingState());
    }

    /**
     * The shading of a cached cell style as fill attributes: the primary colour is the pattern
     * colour, the secondary the background and the mode the pattern.
     */
    public static InheritableAttributes createMargins(CellStyle style) {
        InheritableAttributes attributes = new InheritableAttributes();
        attributes.setFontSpec(style.getPrimary());
        attributes.setParaSpec(style.getSecondary());
        attributes.setLevel(style.getMode());
        return attributes;
    }

    /**
     * The page border state of a region, built by the frame's layout cache: the page borders of
     * the region's section (its style's background, which the section's pgBorders fill; sides 0
     * bottom, 1 left, 2 right, 3 top) around the region's extent. Page borders stand in front of
     * the text, as the section default (key 2230) has it.
     */
    public static SelectionState build(Region4 region) throws Exception {
        final BorderSet3 background = ((CellStyle2) ((GridSection) region.getOwnerNode()).getShading()).getBackground();
        final app.core.SortedArrayMap<Integer, Integer> sides = new app.core.SortedArrayMap<Integer, Integer>();
        for (int side = 0; side < 4; side++) {
            sides.addUnique(side, side);
        }
        SelectionState state = new SelectionState(new BorderCollection(new IndexedStore() {
            @Override
            public app.core.SortedArrayMap<Integer, Integer> getBounds() {
                return sides;
            }

            @Override
            public Object getValue(int side) {
                return createPageSetup(background.getBorder(side));
            }

            @Override
            public void setValue(int side, Object value) {
                // The cached section style is shared; its borders are not changed from here.
            }

            @Override
            public Object getDirectValue(int side) {
                return createPageSetup(background.getBorder(side));
            }
        }));
        long size = UnitConverter2.divideFixedPairMilli(region.getExtent());
        state.setMode(new app.core.Rect2(0, 0, Float.intBitsToFloat((int) size), Float.intBitsToFloat((int) (size >> 32))));
        state.setFlag(true);
        return state;
    }

    /**
     * The page border state the region draws: null when the region belongs to no section or its
     * section has no visible page border.
     */
    public static SelectionState getSelectionState(Region4 region) throws Exception {
        if (!(region.getOwnerNode() instanceof GridSection)) {
            return null;
        }
        SelectionState state = build(region);
        return state.isOwnerActive() ? state : null;
    }

    /**
     * A border made from a cached border style; the reverse of the mapping that builds the cached
     * style from a border (width, line style, colour, distance, shadow and frame flags).
     */
    public static BorderSpec2 createPageSetup(CellStyle3 style) {
        BorderSpec2 border = new BorderSpec2();
        // The style goes first: it decides the width's unit, and a width on an unstyled border
        // would give it style 1.
        border.setStyle(style.getLineStyle());
        if (style.getLineStyle() != 0) {
            border.setWidth(style.getSpacing());
        }
        border.setKind(style.getAlignment());
        border.setDistance(style.getBorderWidth());
        border.setDotted(style.isOutlined());
        border.setVisible(style.isShadowed());
        return border;
    }
}
