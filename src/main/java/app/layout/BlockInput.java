/*
 * Wraps a drawing or chart node as an inline layout item, builds its graphics, and reports the
 * space it takes on a line. buildGraphics chooses a builder from the owner node's type and stores
 * the resulting Geometry in box. applyTransform then moves the output so the box's source
 * rectangle starts at the origin. createBox runs the same path only to get the box. canMoveBefore
 * and hasOverflow decide whether getBounds returns a real block rectangle or Rect2.EMPTY. The same
 * checks decide whether getPackedBounds shifts the position for floating containers.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.GraphicsState6;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.Map;

public final class BlockInput extends SubtitleLine {

    /**
     * Set by buildGraphics on the type 17 and 18 paths only. It stays null after the type 33 path,
     * and applyTransform and getBox read it as it is.
     */
    public Geometry box;
    /**
     * Packed bounds value given at construction. It is 0 when the one-argument constructor is
     * used.
     */
    public long offset = 0L;


    public BlockInput(Parent child) {
        this(child, 0L);
    }

    public BlockInput(Parent child, long packedBounds) {
        super(child);
        this.offset = packedBounds;
    }

    /**
     * Runs a full graphics build with a fresh DrawingState and throws the graphics away. It keeps
     * only the geometry that buildGraphics stored in box.
     */
    public static Geometry createBox(LayoutNode5 child) {
        BlockInput instance = new BlockInput(child);
        instance.buildGraphics(new DrawingState());

        return instance.box;
    }

    public final Node5 getOwnerDocument() {
        return ((LayoutNode5) node).getOwnerDocument();
    }

    /**
     * First keeps only the scale and shear of any existing transform and sets translation to zero,
     * so repeated calls do not stack offsets. With mirrored set and a nonzero document rotation,
     * it rotates about the packed source point. It moves back with the x and y coordinates
     * swapped.
     */
    public final void applyTransform(GraphicsState6 items, boolean mirrored) {
        // With no graphics there is nothing to reposition.
        if (items == null) {
            return;
        }

        if (items.getTransform() == null) {
            items.setTransform(new AffineTransform());
        }
        else {
            items.setTransform(new AffineTransform(items.getTransform().getScaleX(),
                    items.getTransform().getShearY(), items.getTransform().getShearX(),
                    items.getTransform().getScaleY(), 0.0F, 0.0F));
        }

        // Becomes 1 only when a nonzero rotation was applied. It then makes the final shift use
        // the top edge for x and the left edge for y.
        int direction = 0;

        if (mirrored) {
            float angle = NodeUtils2.getRotation(((LayoutNode5) node).getOwnerDocument());

            if (angle != 0.0F) {
                // The low 32 bits hold x as float bits, and PointPacker.unpackY extracts y.
                long pos = BoundsEncoder.encode(box.getSource());
                items.getTransform().translateWith(-Float.intBitsToFloat((int) pos), -PointPacker.unpackY(pos), 1);
                items.getTransform().rotateWith(-angle, 1);
                items.getTransform().translateWith(PointPacker.unpackY(pos), Float.intBitsToFloat((int) pos), 1);

                direction = 1;
            }
        }

        // Moves the source rectangle's corner to the origin. For example, left 10 and top 20 with
        // no rotation give translateWith(-10, -20).
        Rect2 rect = box.getSource();
        float left = -(direction != 0 ? rect.getTop() : rect.getLeft());
        float top = -(direction != 0 ? box.getSource().getLeft() : box.getSource().getTop());
        items.getTransform().translateWith(left, top, 1);
    }

    /**
     * Types 17 and 18 go to a drawing builder: kind 1 uses ShapeLayout3 scaled by container width,
     * and other kinds use DrawingShapeBuilder with the compat version. Type 33 returns the chart
     * layout's drawing. Any other type throws IllegalStateException, and every exception, checked
     * or not, leaves wrapped in a RuntimeException.
     */
    public final GraphicsState6 buildGraphics(DrawingState state) {
        try {
            Map<DrawingElement, PaintContext2> tables;
            int flags;
            ShapeCanvas builder;
            int style = ((LayoutNode5) node).getOwnerDocument().getNodeType();
            switch (style) {
                case 17, 18 -> {
                    byte layoutMode = ((DrawingElement) ((LayoutNode5) node).getOwnerDocument()).getKind();
                    if (layoutMode == 1) {
                        builder = null;
                        // A TextBoxLayout pen is set up only for boundary nodes. Otherwise the
                        // builder passed on stays null.
                        if (((LayoutNode5) node).isBoundary()) {
                            builder = new TextBoxLayout((LayoutNode5) node);
                            builder.setPen(state);
                        }
                        // scale from the container width
                        float grow = this.node.getParentContainer().getContentWidth() / 1000.0F;

                        DrawingElement b = (DrawingElement) ((LayoutNode5) node).getOwnerDocument();
                        Document3 ctx = b.getDocument();
                        // The grow factor is the container content width divided by 1000. A width
                        // of 5000 gives a factor of 5.0.
                        box = new Geometry(b, grow);
                        tables = ((Document2) ((LayoutNode5) node).getOwnerDocument().getDocument2()).getStyleMap();
                        // build graphics
                        GraphicsState6 items = new ShapeLayout3(builder, ctx.getFontSettings(), tables).layoutInternal(box, state.isEmboss() || !b.hasChildren());
                        // reposition
                        applyTransform(items, box.getShape().isKindZero());

                        return items;
                    }

                    builder = null;
                    if (((LayoutNode5) node).isBoundary()) {
                        builder = new TextBoxLayout((LayoutNode5) node);
                        builder.setPen(state);
                    }
                    // The compat version from the drawing state goes to DrawingShapeBuilder as its
                    // flags.
                    flags = state.getCompatVersion();
                    Document2 doc = (Document2) ((LayoutNode5) node).getOwnerDocument().getDocument2();

                    // box is assigned inside build's first argument. Java evaluates arguments left
                    // to right, so box.getShape() in the second argument already sees the new
                    // Geometry.
                    tables = doc.getStyleMap();
                    // build graphics
                    GraphicsState6 items = new DrawingShapeBuilder(doc.getFontSettings(), flags, builder, tables)
                            .build(box = new Geometry((DrawingElement) ((LayoutNode5) node).getOwnerDocument()), state.isEmboss() || !box.getShape().hasChildren());
                    // reposition
                    applyTransform(items, ((DrawingElement) ((LayoutNode5) node).getOwnerDocument()).getAttributes().isDefaultMode());
                    return items;
                    
                }
                case 33 -> {
                    // box is not assigned on this path, so later reads of box see whatever it held
                    // before.
                    return (GraphicsState6) ((ChartDataSource) ((LayoutNode5) node).getWrapper()).getLayout().getDrawing().copy();
                }
                default -> {
                    throw new IllegalStateException("Unexpected node type.");
                }
            }
        }
        catch (Exception ex) {
            // Wraps checked exceptions so the method signature can stay free of throws.
            throw new RuntimeException(ex);
        }
    }

    public final long getOffset() {
        return offset;
    }

    /**
     * How far the shape reaches above the baseline it stands on, in points: an inline shape rests
     * on the baseline, so its whole height (getItem().getHeight() is in thousandths).
     */
    public final float getBaseline() throws Exception {
        // Converts thousandths to points. A measured size of 12000 gives 12.0.
        return getItem().measureSize() / 1000f;
    }

    /**
     * Requires all of the following: an enclosing DrawingElement of kind 0 in state 75, the item
     * being the first child, and the previous span being a fixed break. The parent container must
     * also be neither a wrapper nor positioned. Finally, either the height must be negative or the
     * limit must exceed the container index. For example, limit 500 and offset 700 give height
     * -200, which passes.
     */
    public final boolean canMoveBefore() throws Exception {
        int height = getItem().getLimit() - getItem().computeOffset();
        int topMargin = getItem().getLimit();

        // findOfClass may find nothing, and then paged is false.
        DrawingElement posView = ComponentLocator.findOfClass(getOwnerDocument(), DrawingElement.class);
        boolean paged = posView != null && posView.getKind() == 0 && posView.getState() == 75;
        paged = paged && getItem().isFirstChild();
        paged = paged && getItem().getPreviousSpan() != null && getItem().getPreviousSpan().isFixedBreak();
        boolean layoutOverride = ((LayoutBox) getItem().getParentContainer()).isWrapper();
        layoutOverride = layoutOverride || FloaterHelper.getPositionKind((LayoutBox) getItem().getParentContainer()) > 0;

        return paged && !layoutOverride
                && (height < 0 || topMargin > ((LayoutBox) getItem().getParentContainer()).getIndex());

    }

    /**
     * True only when the parent container has a positive depth and a pending break.
     */
    public final boolean hasOverflow() throws Exception {
        return ((LayoutBox) getItem().getParentContainer()).getDepth() > 0 && ((LayoutBox) getItem().getParentContainer()).hasPendingBreak();
    }

    public final boolean needsBreak() throws Exception {
        return canMoveBefore() || hasOverflow();
    }

    public final Geometry getBox() {
        return box;
    }

    @Override
    public final void render(Listener listener) throws Exception {
        listener.onTable(this);
    }

    @Override
    public final Rect2 getBounds() throws Exception {
        if (!needsBreak()) {
            return Rect2.EMPTY;
        }
        // get box size
        int inlineTopMargin = this.getItem().getLimit() - this.getItem().computeOffset();

        int shapeWidth = this.getItem().measureOffset();
        int shapeHeight = this.getItem().measureSize();
        int blockWidth = shapeWidth;
        int blockHeight = shapeHeight;

        // On overflow, the container depth replaces the shape's own width.
        if (hasOverflow()) {
            blockWidth = ((LayoutBox) this.getItem().getParentContainer()).getDepth();
        }

        // When moving before, the height reaches from the margin down to the container index.
        // Index 1000 and margin 200 give 800.
        if (canMoveBefore()) {
            blockHeight = ((LayoutBox) this.getItem().getParentContainer()).getIndex() - inlineTopMargin;
        }
        Rectangle fontBox = new Rectangle(0, inlineTopMargin >= 0 ? 0 : -inlineTopMargin, blockWidth, blockHeight);

        return UnitConverter2.fontBoxToRect(fontBox);
    }

    @Override
    public final long getPackedBounds() throws Exception {
        // Only floating containers get a custom position. All others use the superclass value.
        if (!((LayoutBox) getItem().getParentContainer()).isFloating()) {
            return super.getPackedBounds();
        }

        // x is kept from the float box offset, while y is shifted down by the container's base
        // offset before repacking.
        long imagePos = UnitConverter2.divideFixedPairMilliY(FloatBox.create(getItem()).computeOffset());
        float floatTop = PointPacker.unpackY(imagePos) + ((LayoutBox) this.getItem().getParentContainer()).getBaseOffset();
        return PointPacker.packFloats(Float.intBitsToFloat((int) imagePos), floatTop);
    }

    @Override
    public final boolean isTransparent() throws Exception {
        // The flag is checked first, so super.isTransparent() runs only when it is set.
        return NodeValue.create(((LayoutNode5) node).getOwnerDocument()).isFlagged()
                && super.isTransparent();
    }
}
