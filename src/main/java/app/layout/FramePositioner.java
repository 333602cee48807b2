/*
 * Lays out a shape's text body inside a frame rectangle and returns a positioned graphics tree.
 * getFrame builds that frame from several inputs: the owner's box, the text body's placed
 * rectangle, the rotation, a packed per-axis scale, and a minimum height taken from the largest
 * run size. computeLayout lays the text out through layoutChild, which also grows the page, then
 * adds clipping, rotation, alignment offsets and the frame offset. layoutAndAdjust retries with
 * the placed rectangle when the text overflows. frameRect, scaleBits, rotationAngle, maxWidth and
 * geometry are filled on first use and then reused, and layoutAndAdjust may replace frameRect.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.CompositeNode2;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ScaleTransformVisitor;
import app.core.UnitConverter2;
import app.core.ValueNode;
import java.util.Iterator;

public final class FramePositioner extends FrameRenderer {
    public DmlNode owner;
    public PropertySet source;
    public Document3 document;
    public ContentRenderer geometry;
    /**
     * NaN until getMaxWidth fills it with the largest run getWidthPercent value, which
     * fitToPageHeight treats as the minimum content height.
     */
    public float maxWidth = Float.NaN;
    /**
     * Two floats packed by FloatBits: the low half scales widths and the high half scales heights;
     * zero means not yet computed.
     */
    public long scaleBits = 0;
    /**
     * NaN until getRotation computes and normalizes it.
     */
    public double rotationAngle = Double.NaN;
    public Rect2 frameRect;
    /**
     * Compared with the last character of the last run when computeLayout decides whether to widen
     * the frame.
     */
    public static char[] trailingPunctuation = new char[]{'!', '?', ']', '}', '.', ',', ')', ':', ';'};

    /**
     * Applied to a run's hue offset and type id codes; a code passing either TextCodes test is
     * enough.
     */
    public static boolean isBreakingChar(int code) {
        return TextCodes.hasMaskBit16(code) || TextCodes.isEighteenCode(code);
    }

    /**
     * With no owner, getTransform yields an empty box and getScale yields 1 on both axes. The
     * owner-only steps of computeLayout (punctuation widening and the clip node) are skipped, and
     * a non-empty bounds rectangle is height-fitted by the constructor and used as the frame.
     */
    public static GraphicsState6 layoutFrame(PropertySet frame, Rect2 bounds, Document3 context2) throws Exception {
        FramePositioner adjuster = new FramePositioner(null, frame, bounds, context2);
        return adjuster.layoutAndAdjust();
    }

    /**
     * Returns owner unchanged when the shape has no text body or the layout has no children;
     * otherwise the layout, wrapped in a ValueNode(32768), is appended to owner. layoutScale runs
     * before layout. A non-default list-props box is pushed onto frame's bounds only around
     * applyCrop and popped afterwards.
     */
    public static GraphicsState6 applyFloatWrap(LayoutFrame frame, DmlNode props, GraphicsState6 owner) throws Exception {
        if (props.getTextBody() == null) {
            return owner;
        }
        FramePositioner positioner = new FramePositioner(props);
        positioner.layoutScale();
        GraphicsState6 result = positioner.layoutAndAdjust();
        if (result.childCount() > 0) {
            PositionedBox placement = positioner.owner.getTextBody().getListProps().copy();
            boolean save = !placement.sameAs(new PositionedBox());
            if (save) {
                Rect2 framePos = positioner.getFrame();
                double backRotation = positioner.owner.getOrCreateBox().getMatrix().getMillis();
                double exising = placement.getMatrix().getMillis();
                // Chooses the pushed box's rotation. Equal box and placement angles, say both 90,
                // give -90, so the placement cancels the box; a zero box angle gives 0. A square
                // frame, or a box whose getMinutes is 180, each with an unrotated placement, also
                // gives the negated box angle; any other case keeps the copied angle.
                if (MathUtil.equal(backRotation, exising)) {
                    placement.setMatrix(new TimeSpan(-backRotation));
                } else if (MathUtil.isZero(backRotation)) {
                    placement.setMatrix(new TimeSpan(0.0));
                } else if (MathUtil.equal(framePos.getWidth(), framePos.getHeight()) && MathUtil.isZero(exising)) {
                    placement.setMatrix(new TimeSpan(-backRotation));
                } else if (MathUtil.isZero(exising) && MathUtil.equal(positioner.owner.getOrCreateBox().getMatrix().getMinutes(), 180.0)) {
                    placement.setMatrix(new TimeSpan(-backRotation));
                }
                frame.getBounds().push(placement);
            }
            positioner.applyCrop(frame.getBounds(), result, true);
            CompositeNode2 offsetNode = new ValueNode(32768);
            offsetNode.addChild(result);
            owner.addChild(offsetNode);
            if (save) {
                frame.getBounds().pop();
            }
        }
        return owner;
    }

    /**
     * Returns true when the shape has no text body or the column layout is not a DrawingShape.
     * Otherwise the layout is made dashed with zero columns, added to the page's shapes as a side
     * effect, and its rendered height compared with the frame height.
     */
    public static boolean checkFitsPage(DmlNode shape, LayoutFrame frame) throws Exception {
        frame.getBounds().push(shape.getOrCreateBox());
        PropertySet props = shape.getTextBody();
        boolean result = true;
        if (props != null) {
            FramePositioner positioner = new FramePositioner(shape);
            Document2 doc = (Document2) positioner.document;
            DrawingShape state = ComponentLocator.tryCast(ListLayoutBuilder.layoutColumns(positioner.source, positioner.getFrame(), doc), DrawingShape.class);
            if (state != null) {
                state.getProperties().setDashed(true);
                state.getProperties().setColumnCount(0);
                doc.getPage().getContent().getShapes().add(state);
                // The high float of getFrameTime is the height in pixels, converted to points; the
                // negated <= also makes a NaN height count as not fitting.
                if (!(UnitConverter2.pixelsToPoints(FloatBits.unpackHighFloat(state.createRenderer().getFrameTime())) <= positioner.getFrame().getHeight())) {
                    result = false;
                }
            }
        }
        frame.getBounds().pop();
        return result;
    }

    /**
     * Without an owner the scale is 1 on both axes; a computed scale of zero is recomputed on
     * every call, because zero doubles as the not-computed marker.
     */
    public final long getScale() {
        if (FloatBits.isZero(this.scaleBits)) {
            this.scaleBits = this.owner != null ? FrameRenderer.computeScale(this.owner.getHost()) : FloatBits.packFloats(1.0f, 1.0f);
        }
        return this.scaleBits;
    }

    /**
     * Passes an empty frame so getFrame derives it lazily from the owner's box and text body.
     */
    public FramePositioner(DmlNode owner2) {
        this(owner2, owner2.getTextBody(), Rect2.EMPTY, owner2.getHost().getDocument());
    }

    /**
     * On the first call the logical rectangle is the box size at the origin. When there is no
     * placed rectangle, or its box equals the owner's, a non-empty default-mode rectangle is used
     * instead, its size divided by the scale that scaleRect multiplies back. Otherwise the placed
     * rectangle is taken relative to the box: box at (100,50) and placed (110,60,200,80) give
     * (10,10,200,80), and a width scale of 2 makes that width 400.
     */
    public final Rect2 getFrame() {
        if (this.frameRect.isEmpty()) {
            Rect2 bounds = getTransform().getRect();
            Rect2 logicalRect = new Rect2(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight());
            Rect2 placed = this.source.getListProps().getRect();
            if (placed.isEmpty() || this.source.getListProps().sameAs(getTransform())) {
                if (!this.owner.getTextBody().getDefaultMode().isEmpty()) {
                    logicalRect = new Rect2(this.owner.getTextBody().getDefaultMode().getX(), this.owner.getTextBody().getDefaultMode().getY(), this.owner.getTextBody().getDefaultMode().getWidth() / Float.intBitsToFloat((int) getScale()), this.owner.getTextBody().getDefaultMode().getHeight() / FloatBits.unpackHighFloat(getScale()));
                }
            } else {
                logicalRect = new Rect2(placed.getX() - bounds.getX(), placed.getY() - bounds.getY(), placed.getWidth(), placed.getHeight());
            }
            Rect2 scaledRect = scaleRect(applyRotation(placed, bounds, logicalRect));
            this.frameRect = fitToPageHeight(scaledRect);
        }
        return this.frameRect;
    }

    /**
     * source must be assigned before the frame is height-fitted, because fitToPageHeight reads the
     * text options and run sizes through it; an empty frame is left for getFrame to derive.
     */
    public FramePositioner(DmlNode owner2, PropertySet props, Rect2 frame, Document3 document) {
        super(owner2);
        this.frameRect = Rect2.EMPTY;
        this.owner = owner2;
        this.source = props;
        this.frameRect = frame.isEmpty() ? frame : fitToPageHeight(frame);
        this.document = document;
    }

    /**
     * Lays the text out, then post-processes the tree in a fixed order: optional wider relayout,
     * scale ratio, clip node, text rotation, alignment offsets and finally the frame offset. Each
     * transform step creates the tree's AffineTransform only when it is missing, so earlier steps
     * are kept.
     */
    public final GraphicsState6 computeLayout() throws Exception {
        DrawingElement props;
        ShapeRenderer2 columnLayout = layoutChild(this.source, getFrame());
        float missingSpace = 0.0f;
        if (this.owner != null) {
            props = this.owner.getHost();
            // Extra width is needed when the text ends with punctuation inside a group of kind 5
            search:
            while (true) {
                // Groups without a container are climbed past; the first group with a container
                // decides, by its shape type, whether the punctuation check applies.
                GroupShape group = ComponentLocator.tryCast(props.getParent(), GroupShape.class);
                boolean o;
                if (group != null) {
                    if (group.getContainer() == null) {
                        props = group;
                        continue;
                    }
                    o = group.getProperties().getShapeType() == 5;
                } else {
                    o = false;
                }
                if (o) {
                    if (this.owner.getTextBody().getTableProps().getItems().size() == 0) {
                        break;
                    }
                    Paragraph paragraph = this.owner.getTextBody().getTableProps().getItems().get(this.owner.getTextBody().getTableProps().getItems().size() - 1);
                    if (paragraph.getChildren().size() == 0) {
                        break;
                    }
                    CopyableNode2 run = paragraph.getChildren().get(paragraph.getChildren().size() - 1);
                    if (isBreakingChar(run.getProperties().getHueOffset()) || isBreakingChar(run.getProperties().getTypeId())) {
                        TextContainer content = ComponentLocator.tryCast(run, TextContainer.class);
                        if (!(content == null || content.getText().length() == 0)) {
                            char end = content.getText().charAt(content.getText().length() - 1);
                            for (char c : trailingPunctuation) {
                                if (c == end) {
                                    // The extra width is 0.4 of the last run's size, e.g. 7.2 for
                                    // a size of 18.
                                    missingSpace = ((float) run.getProperties().getWidthPercent().toDouble()) * 0.4f;
                                    break search;
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        // Relays out a copy with auto fit off at the widened width; the wider result is kept only
        // when it renders no taller than the first.
        if (missingSpace > 0.0f) {
            PropertySet widened = this.source.copy();
            widened.getTableProps().getOptions().setAutoFit(0);
            ShapeRenderer2 middleLine = layoutChild(widened, new Rect2(getFrame().getX(), getFrame().getY(), getFrame().getWidth() + missingSpace, getFrame().getHeight()));
            if (getGeometry().renderContent(columnLayout.getGraphic()).getHeight() >= getGeometry().renderContent(middleLine.getGraphic()).getHeight()) {
                columnLayout = middleLine;
            }
        }
        GraphicsState6 tree = columnLayout.getGraphic();
        new ScaleTransformVisitor().applyScaleRatio(tree, 1, 12700);
        boolean isLeft = getPageProps().getSpanWidth() == 1;
        boolean isRight = getPageProps().getPaddingLeft() == 2;
        // Wraps the tree in a node clipped to a rectangle at the origin. Its width is the frame's
        // when getSpanWidth is 1, else the content's right edge; its height is the frame's when
        // getPaddingLeft is 2, else the content's bottom. The owner's box rectangle serves as the
        // frame unless it is empty.
        if ((isLeft || isRight) && this.owner != null) {
            GraphicsState6 targetNode = new GraphicsState6();
            Rect2 bounds = getGeometry().renderContent(tree);
            Rect2 frame = getTransform().getRect().isEmpty() ? getFrame() : getTransform().getRect();
            float w = isLeft ? frame.getWidth() : bounds.getRight();
            float h = isRight ? frame.getHeight() : bounds.getBottom();
            frame = new Rect2(0.0f, 0.0f, w, h);
            targetNode.setPath(PathNode.ofRect(frame));
            targetNode.addChild(tree);
            tree = targetNode;
        }
        // A non-zero text-shape angle rotates the tree around the centre of its current rendered
        // bounds.
        float cropImage = (float) this.source.getTableProps().getOptions().getTextShape().getMinutes();
        if (!MathUtil.isNearZero(cropImage)) {
            Rect2 bounds2 = getGeometry().renderContent(tree);
            if (tree.getTransform() == null) {
                tree.setTransform(new AffineTransform());
            }
            tree.getTransform().rotateAroundPoint(cropImage, BoundsEncoder.center(bounds2));
        }
        long size = columnLayout.getFrameTime();
        // getFrameTime packs width and height in pixels; each half is converted to points
        // separately.
        long size2 = FloatBits.packFloats((float) UnitConverter2.pixelsToPoints(Float.intBitsToFloat((int) size)), (float) UnitConverter2.pixelsToPoints(FloatBits.unpackHighFloat(size)));
        // Aligns within the frame minus its borders. Horizontal centring applies for
        // isFirstInGroup, or for getPaddingRight 2 with getFirstProp 1. A vertical offset applies
        // only when getPaddingLeft is 0: centred for getFirstProp 1, bottom-aligned for 2.
        // Example: 100 available and 60 laid-out height give offsets of 20 and 40.
        if (getPageProps().isFirstInGroup() || getPageProps().getPaddingLeft() == 0 || getPageProps().getPaddingRight() == 2) {
            Rect2 bounds3 = getGeometry().renderContent(tree);
            float availableWidth = (getFrame().getWidth() - getPageProps().getBorders().getLeft()) - getPageProps().getBorders().getRight();
            float availableHeight = (getFrame().getHeight() - getPageProps().getBorders().getTop()) - getPageProps().getBorders().getBottom();
            float xOff = 0.0f;
            if (getPageProps().isFirstInGroup() || (getPageProps().getPaddingRight() == 2 && getPageProps().getFirstProp() == 1)) {
                xOff = (availableWidth - bounds3.getWidth()) / 2.0f;
            }
            float yOff = 0.0f;
            if (getPageProps().getPaddingLeft() == 0) {
                float totalHeight = (FloatBits.unpackHighFloat(size2) - getPageProps().getBorders().getTop()) - getPageProps().getBorders().getBottom();
                switch (getPageProps().getFirstProp()) {
                    case 1:
                        yOff = (availableHeight - totalHeight) / 2.0f;
                        break;
                    case 2:
                        yOff = availableHeight - totalHeight;
                        break;
                }
            }
            // Skips creating a transform when both offsets are near zero.
            if (!(MathUtil.isNearZero(xOff) && MathUtil.isNearZero(yOff))) {
                if (tree.getTransform() == null) {
                    tree.setTransform(new AffineTransform());
                }
                tree.getTransform().translate(xOff, yOff);
            }
        }
        // Moves the tree to the frame's position unless its packed position is zero.
        if (!PointPacker.isZero(getFrame().getPositionBits())) {
            if (tree.getTransform() == null) {
                tree.setTransform(new AffineTransform());
            }
            tree.getTransform().translate(getFrame().getX(), getFrame().getY());
        }
        return tree;
    }

    /**
     * The placed rectangle gets the same relative, rotated, scaled and fitted treatment as in
     * getFrame; an empty one disables the retry.
     */
    public final GraphicsState6 layoutAndAdjust() throws Exception {
        Rect2 fixedRect;
        GraphicsState6 result = computeLayout();
        Rect2 placed = this.source.getListProps().getRect();
        if (placed.isEmpty()) {
            fixedRect = placed;
        } else {
            Rect2 props = getTransform().getRect();
            fixedRect = fitToPageHeight(scaleRect(applyRotation(placed, props, new Rect2(placed.getX() - props.getX(), placed.getY() - props.getY(), placed.getWidth(), placed.getHeight()))));
        }
        // Retry with the placed frame when the text overflows the computed one
        if (!(fixedRect.isEmpty() || fixedRect.equals(getFrame()))) {
            Rect2 bounds = getGeometry().renderContent(result);
            if (bounds.getHeight() > getFrame().getHeight()) {
                Rect2 framePos = getFrame();
                // frameRect is swapped so computeLayout uses the placed frame. It is restored if
                // that layout is not shorter; otherwise it stays, and later getFrame calls return
                // the placed frame.
                this.frameRect = fixedRect;
                GraphicsState6 fixedLayout = computeLayout();
                if (getGeometry().renderContent(fixedLayout).getHeight() < bounds.getHeight()) {
                    result = fixedLayout;
                } else {
                    this.frameRect = framePos;
                }
            }
        }
        return result;
    }

    /**
     * Keeps the frame when the largest run size fits its height minus the top and bottom margins.
     * Otherwise the height grows to that size plus the margins, and the frame moves up by the
     * whole growth for getFirstProp 2, by half for 1, and not otherwise. Example: height 50,
     * margins 5 and 5, size 60 give height 70 and growth 20, so y moves up 10 or 20.
     */
    public final Rect2 fitToPageHeight(Rect2 frame) {
        float h;
        PageMargins margins = getPageProps().getBorders();
        if (getMaxWidth() <= (frame.getHeight() - margins.getBottom()) - margins.getTop()) {
            return frame;
        }
        h = (getMaxWidth() + margins.getBottom()) + margins.getTop();
        float yOffset = h - frame.getHeight();
        switch (getPageProps().getFirstProp()) {
            case 1:
                return new Rect2(frame.getX(), frame.getY() - (yOffset / 2.0f), frame.getWidth(), h);
            case 2:
                return new Rect2(frame.getX(), frame.getY() - yOffset, frame.getWidth(), h);
            default:
                return new Rect2(frame.getX(), frame.getY(), frame.getWidth(), h);
        }
    }

    /**
     * Keeps the position; the width uses the low scale float and the height the high one.
     */
    public final Rect2 scaleRect(Rect2 r) {
        return new Rect2(r.getX(), r.getY(), r.getWidth() * Float.intBitsToFloat((int) getScale()), r.getHeight() * FloatBits.unpackHighFloat(getScale()));
    }

    /**
     * Only angles equal to 90, 180 or 270 rotate logicalRect. The rotation is around the centre of
     * placed taken relative to props, or of props' full size when placed is empty; other angles
     * return logicalRect unchanged.
     */
    public final Rect2 applyRotation(Rect2 placed, Rect2 props, Rect2 logicalRect) {
        if (MathUtil.equal(getRotation(), 90.0d) || MathUtil.equal(getRotation(), 270.0d) || MathUtil.equal(getRotation(), 180.0d)) {
            if (placed.isEmpty()) {
                placed = new Rect2(0.0f, 0.0f, props.getWidth(), props.getHeight());
            } else {
                placed = new Rect2(placed.getX() - props.getX(), placed.getY() - props.getY(), placed.getWidth(), placed.getHeight());
            }
            AffineTransform rot = new AffineTransform();
            rot.rotateAroundPoint((float) getRotation(), BoundsEncoder.center(placed));
            logicalRect = BoundsEncoder.transform(logicalRect, rot);
        }
        return logicalRect;
    }

    /**
     * The text body's angle is added to the box's unless the two are equal or the text body's is
     * zero. Example: box 90 with text 45 gives 135, both at 90 give 90, and text 0 gives 0
     * whatever the box.
     */
    public final double getRotation() {
        if (Double.isNaN(this.rotationAngle)) {
            double propRotation = getTransform().getMatrix().getMinutes();
            double frameRotation = this.source.getListProps().getMatrix().getMinutes();
            if (!(MathUtil.equal(propRotation, frameRotation) || MathUtil.isZero(frameRotation))) {
                frameRotation += propRotation;
            }
            this.rotationAngle = frameRotation;
            this.rotationAngle = MathUtil.normalizeAngle(frameRotation);
        }
        return this.rotationAngle;
    }

    /**
     * Largest getWidthPercent over every run of every paragraph, or 0 when there are none.
     */
    public final float getMaxWidth() {
        if (Float.isNaN(this.maxWidth)) {
            float max = 0.0f;
            Iterator<Paragraph> iterator = this.source.getTableProps().getItems().iterator();
            while (iterator.hasNext()) {
                for (CopyableNode2 text : iterator.next().getChildren()) {
                    max = (float) Math.max(text.getProperties().getWidthPercent().toDouble(), max);
                }
            }
            this.maxWidth = max;
        }
        return this.maxWidth;
    }

    public final TextBodyProps getPageProps() {
        return this.source.getTableProps().getOptions();
    }

    public final ContentRenderer getGeometry() {
        if (this.geometry == null) {
            this.geometry = new ContentRenderer();
        }
        return this.geometry;
    }

    /**
     * Without an owner a fresh default box is returned on each call.
     */
    public final PositionedBox getTransform() {
        return this.owner != null ? this.owner.getOrCreateBox() : new PositionedBox();
    }

    /**
     * Each call adds the laid-out element to the page's shapes, so computeLayout may add two. The
     * page margins only grow. The left margin becomes at least 1584 when getPaddingRight is 2,
     * else the current left margin minus gutter plus the element width. The top margin becomes at
     * least the element height plus the current top margin minus gutter.
     */
    public final ShapeRenderer2 layoutChild(PropertySet frame, Rect2 frameRect) throws Exception {
        Document2 doc = (Document2) this.document;
        DrawingElement reporter = ListLayoutBuilder.layoutColumns(frame, frameRect, doc);
        doc.getPage().getContent().getShapes().add(reporter);
        GlyphPoints state = doc.getPage().getLayout();
        double pageWidth = state.getLeftMargin() - state.getLeftGutter();
        double pageHeight = state.getTopMargin() - state.getTopGutter();
        double spareWidth = getPageProps().getPaddingRight() == 2 ? 1584.0d : pageWidth + reporter.getWidth();
        state.setLeftMargin(Math.max(state.getLeftMargin(), spareWidth));
        state.setTopMargin(Math.max(state.getTopMargin(), reporter.getHeight() + pageHeight));
        return reporter.createRenderer();
    }
}
