/*
 * Lays out drawing shapes into GraphicsState6 boxes and registers each box with a PaintContext2
 * through registerStyle, so that buildBox can return it later. Entry goes through layout or
 * layoutRoot, which run layoutInternal: a registered box is returned if one exists, otherwise
 * layoutNode runs from the top-level ancestor and the requested box is read back. layoutNode
 * recurses through groups, combining matrices, scales, rotation and child wrap paths. For single
 * shapes it builds outline, border, fill, text, picture, flip and wrap content. The helper methods
 * read the per-shape ChartContext held in context3, so they only work while layoutNode is handling
 * a shape.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ListUtils;
import app.core.ColorReplacer;
import app.core.CompositeOp;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.MathUtil;
import app.core.OperationFilter;
import app.core.MatrixFilter;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ComponentLocator;
import app.core.ThresholdFilter;
import app.core.Translation;
import app.core.TypedName;
import app.core.StringUtils;
import app.core.Color2;
import app.core.ColorRange;
import app.core.Graphic;
import app.core.RectangleElement;
import app.core.IntHolder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ShapeLayout3 extends StyleBoxBuilder
{
    /**
     * Null when the instance is created by layoutRoot. Each use checks for null, so without a host
     * the flip offset and flip layer steps are skipped.
     */
    public ShapeCanvas host;
    public ChartContext context3;
    /**
     * Requested geometry, set by layoutInternal. layoutNode uses it in place of the fresh Geometry
     * made while recursing, so its offset and flags drive the layout of that shape.
     */
    public Geometry root;
    public ContentRenderer layoutCache;
    /**
     * Set only by cancel and never cleared here. Each ChartContext created after it is set
     * receives it through setInverted.
     */
    public boolean cancelled;

    public ShapeLayout3(final ShapeCanvas shapeChart, final ItemVisitor context, final Map<DrawingElement, PaintContext2> styleHashtable) {
        super(context, styleHashtable);
        this.host = shapeChart;
    }

    /**
     * When the document has a layout cache, this first computes bounds for the top-level ancestor
     * with the node factory enabled, then restores the previous flag. The layout itself then runs
     * on a new instance that has no host.
     */
    public static GraphicsState6 layoutRoot(final Geometry geometry) throws Exception {
        DrawingElement element = geometry.getShape();
        final Document2 shapeDocument = element.requireMainDocument();
        final ShapeLayout2 shapeLayout = shapeDocument.getLayoutCache(element.hasMatchingChild());
        if (shapeLayout != null) {
            while (!element.isTopLevel()) {
                element = (DrawingElement)element.getParent();
            }
            final boolean flag = shapeDocument.getNodeFactory().isEnabled();
            shapeDocument.getNodeFactory().setEnabled(true);
            shapeLayout.getShapeBounds(element);
            shapeDocument.getNodeFactory().setEnabled(flag);
        }
        return new ShapeLayout3(null, shapeDocument.getFontSettings(), shapeDocument.getStyleMap()).layout(geometry);
    }

    public final ContentRenderer getLayoutCache() {
        if (this.layoutCache == null) {
            this.layoutCache = new ContentRenderer();
        }
        return this.layoutCache;
    }

    public final GraphicsState6 layout(final Geometry geometry) {
        try {
            return layoutInternal(geometry, true);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the box registered for geometry's shape, laying out the whole top-level tree first
     * when none is registered yet. Failures of any kind are rethrown as RuntimeException.
     */
    public final GraphicsState6 layoutInternal(final Geometry geometry, final boolean keepRegistered) {
        try {
            DrawingElement element = geometry.getShape();
            this.root = geometry;
            // A non-null box means the shape was laid out before, so repeated requests within one
            // tree reuse that layout.
            final GraphicsState6 cached = this.buildBox(geometry, false);
            if (cached != null) {
                return cached;
            }
            while (!element.isTopLevel()) {
                element = (DrawingElement)element.getParent();
            }
            // lay out from the top-level ancestor so that the requested shape gets its context
            layoutNode(element != geometry.getShape() ? new Geometry(element) : geometry, new TransformState(), false);
            // layoutNode returns the ancestor's box, so the requested shape's box is read back
            // from what was registered during the recursion.
            final GraphicsState6 result = this.buildBox(geometry, false);
            if (!keepRegistered) {
                registerFromAncestor(element);
            }
            return result;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds and registers the box for geometry's shape under the accumulated transformState.
     * collectWrap asks for a wrap path in the style, which a parent group then merges.
     */
    public final GraphicsState6 layoutNode(final Geometry geometry, final TransformState transformState, final boolean collectWrap) throws Exception {
        final DrawingElement element = geometry.getShape();
        boolean skipLayout;
        // Layout is skipped for aspect-locked shapes. It is also skipped for shapes of valid size
        // that are isSpecialMinus1, or root-like with a DrawingShape inside that is not of preset
        // type 2. An unlocked shape that fails the size check is always laid out.
        if (!element.isAspectLocked()) {
            if (MathUtil.isValid(element.getWidth()) && MathUtil.isValid(element.getHeight())) {
                if (element.isSpecialMinus1()) {
                    skipLayout = true;
                }
                else if (element.isRootLike()) {
                    final DrawingShape found = ComponentLocator.find(element, DrawingShape.class);
                    skipLayout = found != null && (!found.getGeometry().isPreset() || found.getGeometry().getPresetType() != 2);
                }
                else {
                    skipLayout = false;
                }
            }
            else {
                skipLayout = false;
            }
        }
        else {
            skipLayout = true;
        }
        // A skipped shape still gets an empty box registered, so buildBox later finds an entry for
        // it.
        if (skipLayout) {
            final GraphicsState6 layout = new GraphicsState6();
            this.registerStyle(geometry.getShape(), new PaintContext2(layout));
            return layout;
        }
        // During recursion the requested shape arrives wrapped in a new Geometry; switching to
        // root makes root's offset and flags apply to it.
        Geometry target = geometry;
        if (geometry.getShape() == this.root.getShape()) {
            target = this.root;
        }
        // State -1 marks a group: the shape is cast to GroupShape, and each child is laid out
        // recursively into the group box.
        if (target.getShape().getState() == -1) {
            final GroupShape groupShape = (GroupShape)target.getShape();
            long size;
            // The packed size holds the width as the float in the low 32 bits and the height in
            // the high 32 bits. A zero offset means the group's own extent is used.
            if (FloatBits.isZero(target.getOffset())) {
                size = groupShape.getPackedExtent();
            }
            else {
                size = target.getOffset();
            }
            // If either component fails the isInvalid check, both are raised to at least 1, so a
            // width of 0.5 becomes 1 while a height of 40 stays 40.
            if (MathUtil.isInvalid(Float.intBitsToFloat((int)size)) || MathUtil.isInvalid(FloatBits.unpackHighFloat(size))) {
                size = FloatBits.packFloats(Math.max(Float.intBitsToFloat((int)size), 1.0f), Math.max(FloatBits.unpackHighFloat(size), 1.0f));
            }
            // Child coordinates use the group's matrix combined with the parent's accumulated
            // matrix.
            final AffineTransform childMatrix = ShapeLayout4.buildMatrix(groupShape, size, false);
            childMatrix.concatenate(transformState.getMatrix(), 1);
            ShapeLayout4.buildMatrix(groupShape, size, true).concatenate(transformState.getMatrix(), 1);
            final long packPoint = ShapeLayout4.packPoint(groupShape, transformState.getScaleX(), transformState.getScaleY());
            final float scaleX = Float.intBitsToFloat((int)packPoint);
            final float scaleY = FloatBits.unpackHighFloat(packPoint);
            final float width = Float.intBitsToFloat((int)size);
            final float height = FloatBits.unpackHighFloat(size);
            // A child's scale is the group's extent over its internal size, times the packPoint
            // scale. With width 200, internal width 1000 and a packPoint scale of 0.5, childScaleX
            // is 0.1.
            final float childScaleX = width / groupShape.getSizeWidth() * scaleX;
            final float childScaleY = height / groupShape.getSizeHeight() * scaleY;
            // Rotation accumulates down the tree: the group's span weight is added to the value
            // carried in transformState.getOpacity().
            final float rotation = (float)(groupShape.getSpanWeight() + transformState.getOpacity());
            final boolean textVertical = target.isTextVertical();
            // Child wrap paths are gathered when the caller asked for them or when this group has
            // vertical text.
            final boolean collectChildren = collectWrap || target.isTextVertical();
            final RangeList wrapRanges = new RangeList();
            final GraphicsState6 groupLayout = new GraphicsState6();
            long[] pathPoints = null;
            // Only vertical-text targets read the group's own path points. These are mapped into
            // the group's extent and rotated by the accumulated rotation about its centre.
            if (textVertical) {
                pathPoints = groupShape.getPathPoints();
            }
            if (pathPoints != null) {
                // path points are given in a 21600 x 21600 coordinate space
                final AffineTransform pathMatrix = new AffineTransform();
                pathMatrix.applyScale(width / 21600.0f, height / 21600.0f);
                pathMatrix.rotateAroundPointPre(rotation, PointPacker.packFloats(width / 2.0f, height / 2.0f));
                pathMatrix.transformArray(pathPoints);
            }
            for (final DrawingElement drawingElement : (NodeCollection<DrawingElement>)groupShape.getChildIterator()) {
                final Geometry childGeometry = new Geometry(drawingElement);
                // Each child gets a fresh TransformState built from this group's matrix, scales
                // and rotation. Wrap collection is passed down only when the group has no path
                // points of its own.
                final GraphicsState6 childLayout = this.layoutNode(childGeometry, new TransformState(childMatrix, childScaleX, childScaleY, rotation), pathPoints == null && collectChildren);
                // The child's registered box is fetched because its transform places the child's
                // wrap path in group coordinates.
                final GraphicsState6 childBox = this.buildBox(childGeometry, false);
                final CurvePath childPath = childGeometry.getParent();
                if (childPath != null && collectChildren) {
                    childPath.applyTransform(childBox.getTransform());
                    wrapRanges.mergeAdd(childPath);
                }
                groupLayout.add(childLayout);
            }
            final PaintContext2 paintContext = new PaintContext2(groupLayout);
            paintContext.resolveBounds(target);
            // The wrap style comes from the group's own path points first, then from the merged
            // child wraps; otherwise there is none.
            paintContext.setStyle((pathPoints != null) ? new CurvePath(pathPoints) : (collectChildren ? SequenceDiff.mergeAll(wrapRanges) : null));
            this.registerStyle(target.getShape(), paintContext);
            return groupLayout;
        }
        // Any shape that is not a group must be a DrawingShape here, or the cast throws.
        final DrawingShape drawingShape = (DrawingShape)target.getShape();
        if (this.context != null) {
            if (drawingShape.isTextRotated()) {
                this.context.visitItem(new WarningInfo(65536, 4, "Shape shadow effects are not supported in full"));
            }
            if (drawingShape.hasTextContent() && drawingShape.getWrapDistance() == 2) {
                this.context.visitItem(new WarningInfo(65536, 4, "Shape 3D effects are not supported in full"));
            }
        }
        final DrawingShape resizedShape = (DrawingShape)target.getShape();
        // With the third text-flow option, the offset width is percent/100 times the target scale,
        // so 25% of 800 gives 200, and the height is kept. A percent of 0 or less uses the shape's
        // own width and height.
        if (resizedShape.getProperties().getTextFlow().isThirdOptionEnabled()) {
            target.setOffset((resizedShape.getProperties().getTextFlow().getPercent() > 0.0) ? FloatBits.packFloats((float)(resizedShape.getProperties().getTextFlow().getPercent() * 0.009999999776482582) * target.getScale(), (float)resizedShape.getHeight()) : FloatBits.packFloats((float)resizedShape.getWidth(), (float)resizedShape.getHeight()));
        }
        // context3 is built only after the offset above is set; the later steps and the helper
        // methods read it.
        this.context3 = new ChartContext(target, transformState, this.context);
        // Flip offsets apply only with a host that is not enabled. They affect shapes with a
        // matching child that are top-level or have a valid span weight.
        if ((MathUtil.isValid(resizedShape.getSpanWeight()) || resizedShape.isTopLevel()) && resizedShape.hasMatchingChild() && this.host != null && !this.host.isEnabled()) {
            boolean horizontalFlip = FlipHelper.isHorizontalFlip(resizedShape, this.host);
            boolean verticalFlip = FlipHelper.isVerticalFlip(resizedShape, this.host);
            if (verticalFlip || horizontalFlip) {
                long flipOffset = FlipHelper.computeFlipOffset(this.host, this.context3);
                // A quarter turn swaps the low and high components of the flip offset, so (30, 50)
                // becomes (50, 30).
                if (ShapeLayout4.isQuarterTurn((float)resizedShape.getSpanWeight())) {
                    flipOffset = FloatBits.packFloats(FloatBits.unpackHighFloat(flipOffset), Float.intBitsToFloat((int)flipOffset));
                }
                final boolean nonDefaultOrientation = !ShapeGeometry2.isDefaultOrientation(resizedShape);
                // a quarter turn swaps the axes unless the orientation already does so
                if (ShapeLayout4.isQuarterTurn((float)resizedShape.getSpanWeight()) ^ nonDefaultOrientation) {
                    final boolean swap = verticalFlip;
                    verticalFlip = horizontalFlip;
                    horizontalFlip = swap;
                }
                // Each flipped axis takes its component from the flip offset; an axis that is not
                // flipped keeps the shape's packed extent.
                target.setOffset(FloatBits.packFloats(horizontalFlip ? Float.intBitsToFloat((int)flipOffset) : Float.intBitsToFloat((int)target.getShape().getPackedExtent()), verticalFlip ? FloatBits.unpackHighFloat(flipOffset) : FloatBits.unpackHighFloat(target.getShape().getPackedExtent())));
                // The ChartContext is recreated so that it is built from the target with its new
                // offset.
                this.context3 = new ChartContext(target, transformState, this.context);
            }
        }
        this.context3.setInverted(this.cancelled);
        // Special-type shapes are drawn directly here, as an outline or border frame plus a fill
        // rectangle, instead of going through the path converter.
        if (ShapeChecks.isSpecialType(drawingShape)) {
            if (drawingShape.isLineVisible()) {
                // Padding is the line width in shape units. A line width of 2 under scale 0.5
                // gives padX 4, so the outline extends 2 units beyond each edge.
                final long computeScale = this.context3.getBounds().computeScale();
                final float padX = (float)this.context3.getModel().getLineWidth() / Float.intBitsToFloat((int)computeScale);
                final float padY = (float)this.context3.getModel().getLineWidth() / PointPacker.unpackY(computeScale);
                final long packedSize = this.context3.getModel().getPackedExtent();
                final float left = -padX * 0.5f;
                final float right = (int)packedSize + padX * 0.5f;
                final float top = -padY * 0.5f;
                final float bottom = (int)(packedSize >>> 32) + padY * 0.5f;
                // The corners pass through transform, which applies the shape bounds, in the order
                // top-left, top-right, bottom-right, bottom-left for ofPoints.
                final long topLeft = this.transform(PointPacker.packFloats(left, top));
                final long topRight = this.transform(PointPacker.packFloats(right, top));
                final long bottomRight = this.transform(PointPacker.packFloats(right, bottom));
                final long bottomLeft = this.transform(PointPacker.packFloats(left, bottom));
                final ChartContext chartContext = this.context3;
                final PathNode outline = PathNode.ofPoints(new long[] { topLeft, topRight, bottomRight, bottomLeft }, false, true);
                outline.setShape(chartContext.getLineStyle());
                chartContext.getGroup().add(outline);
            }
            else {
                // Without a visible line, borders from the text body's wrapper (3 top, 1 left, 2
                // right, 0 bottom) are built around the padded rectangle.
                final BorderCollection borders = this.context3.getModel().getTextBody().getWrapper();
                final BorderSpec2 topBorder = borders.getBorder(3);
                final BorderSpec2 leftBorder = borders.getBorder(1);
                final BorderSpec2 rightBorder = borders.getBorder(2);
                final BorderSpec2 bottomBorder = borders.getBorder(0);
                final long computeScale2 = this.context3.getBounds().computeScale();
                // Each border thickness is divided by the matching scale component. A side drops
                // to 0 when its target flag (isHidden, isRotated, isGrouped, isLocked) is set.
                final float topPad = target.isHidden() ? 0.0f : (topBorder.getTotalLength() / PointPacker.unpackY(computeScale2));
                final float bottomPad = target.isRotated() ? 0.0f : (bottomBorder.getTotalLength() / PointPacker.unpackY(computeScale2));
                final float leftPad = target.isGrouped() ? 0.0f : (leftBorder.getTotalLength() / Float.intBitsToFloat((int)computeScale2));
                final float rightPad = target.isLocked() ? 0.0f : (rightBorder.getTotalLength() / Float.intBitsToFloat((int)computeScale2));
                final long topLeft = this.transform(PointPacker.packFloats(-leftPad, -topPad));
                final long bottomRight = this.transform(PointPacker.packFloats(this.context3.getModel().getSizeWidth() + rightPad, this.context3.getModel().getSizeHeight() + bottomPad));
                // The rectangle is stored as the top-left corner plus a width and height taken
                // from the two transformed corners.
                final Rect2 rect2 = new Rect2(topLeft, FloatBits.packFloats(Float.intBitsToFloat((int)bottomRight) - Float.intBitsToFloat((int)topLeft), PointPacker.unpackY(bottomRight) - PointPacker.unpackY(topLeft)));
                final ContourBuilder contourBuilder = new ContourBuilder(3);
                contourBuilder.reset();
                contourBuilder.addSpan(rect2, leftBorder, rightBorder, topBorder, bottomBorder);
                contourBuilder.buildInto(this.context3.getGroup());
            }
            if (this.context3.getFill() != null) {
                final long[] array = { 0L, PointPacker.packFloats(drawingShape.getSizeWidth(), 0.0f), PointPacker.packFloats(drawingShape.getSizeWidth(), drawingShape.getSizeHeight()), PointPacker.packFloats(0.0f, drawingShape.getSizeHeight()) };
                this.context3.getBounds().transformPoints(array, DrawFlagFactory.buildFlagsFromLongs(array, drawingShape.getColumnCount(), drawingShape.getRowCount()));
                final PathNode fill = PathNode.ofPoints(array, false, true);
                fill.setStyle(this.context3.getFill());
                this.context3.getGroup().add(fill);
            }
        }
        else {
            final PathCommand[] pathCommands = this.context3.getTransform().getChildren();
            // Without path commands, the shape gets an empty registered box and the layout ends
            // here, returning that box.
            if (pathCommands == null) {
                final PaintContext2 paintContext2 = new PaintContext2(new GraphicsState6());
                paintContext2.resolveBounds(target);
                this.registerStyle(target.getShape(), paintContext2);
                return paintContext2.getConfig();
            }
            final PathConverter2 converter = new PathConverter2(this.context3);
            // The IntHolder carries a running index from one dispatched command to the next, so
            // each command starts where the previous one left it.
            int intValue = 0;
            for (int i = 0; i < pathCommands.length; ++i) {
                final PathCommand pathCommand = pathCommands[i];
                final IntHolder indexHolder = new IntHolder(intValue);
                converter.dispatchCommand(pathCommand, indexHolder);
                intValue = indexHolder.get();
            }
        }
        final GraphicsState6 targetGroup = new GraphicsState6();
        targetGroup.setTransform(new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, Float.intBitsToFloat((int)this.context3.getBounds().getOffset()), PointPacker.unpackY(this.context3.getBounds().getOffset())));
        if (this.context3.getModel().getFlip() != 0) {
            final GraphicsState6 wordArt = WordArtBuilder.buildWordArt(this.context3);
            this.context3.setGroup(wordArt);
        }
        if (drawingShape.isFillVisible()) {
            final ShapeVisitor shapeVisitor = new ShapeVisitor(this.context3.getSettings());
            final ChartContext chartContext = this.context3;
            chartContext.setGroup(shapeVisitor.createShapeHandler(chartContext.getGroup(), drawingShape.getState()));
        }
        final PaintContext2 paintContext3 = new PaintContext2(targetGroup);
        GraphicsState6 configGroup = paintContext3.getConfig();
        final DrawingShape targetShape = (DrawingShape)target.getShape();
        long[] array2;
        // Explicit path points, mapped through the bounds, become the wrap path; a single zero
        // point counts as none.
        if (targetShape.getPathPoints() != null) {
            array2 = targetShape.getPathPoints();
            this.context3.getBounds().transformPoints(array2, DrawFlagFactory.buildFlagsFromLongs(array2, targetShape.getColumnCount(), targetShape.getRowCount()));
            if (array2.length == 1 && PointPacker.isZero(array2[0])) {
                array2 = null;
            }
        }
        else {
            array2 = null;
        }
        WrapPathBuilder wrapPathBuilder = null;
        // A wrap builder is created only when there are no explicit wrap points and a wrap is
        // wanted.
        if (array2 == null && (collectWrap || target.isTextVertical())) {
            wrapPathBuilder = new WrapPathBuilder(this.context);
        }
        if (this.context3.getGroup() != null) {
            // Alignment shifts a nested group by the free width. With scale 400 and offset width
            // 200, the shift is 100 in mode 1, 200 in mode 2, and 0 otherwise.
            if (targetShape.getProperties().getTextFlow().isThirdOptionEnabled()) {
                final GraphicsState6 group = new GraphicsState6();
                configGroup.add(group);
                final int mode = targetShape.getProperties().getTextFlow().getUnits();
                final float offsetWidth = Float.intBitsToFloat((int)target.getOffset());
                final float scale = target.getScale();
                if (group.getTransform() == null) {
                    group.setTransform(new AffineTransform());
                }
                switch (mode) {
                    case 1: {
                        group.getTransform().translateWith((scale - offsetWidth) * 0.5f, 0.0f, 1);
                        break;
                    }
                    case 2: {
                        group.getTransform().translateWith(scale - offsetWidth, 0.0f, 1);
                        break;
                    }
                }
                configGroup = group;
            }
            final SectionFlags sectionFlags = new SectionFlags(this.context3.getModel().getLineFormat().buildStroke(), targetShape);
            final ArrayList<TextWrapLayout> renderers = new ArrayList<TextWrapLayout>();
            // The PathNode found in each child, if it has a shape or style, becomes a
            // TextWrapLayout renderer sharing the stroke-based section flags.
            for (int childIndex = 0; childIndex < this.context3.getGroup().childCount(); ++childIndex) {
                final PathNode path = ComponentLocator.find(this.context3.getGroup().getChild(childIndex), PathNode.class);
                if (path != null && (path.getShape() != null || path.getStyle() != null)) {
                    final RectangleElement rectangle = ComponentLocator.find(path.getStyle(), RectangleElement.class);
                    // Rectangle bounds are set from the measured path only for shapes with no
                    // valid span weight, no text rotation, no flip and no text content.
                    if (rectangle != null && !MathUtil.isValid(this.context3.getModel().getSpanWeight()) && !this.context3.getModel().isTextRotated() && this.context3.getModel().getFlip() == 0 && !this.context3.getModel().hasTextContent()) {
                        rectangle.setBounds(this.getLayoutCache().renderContent(path));
                    }
                    ListUtils.addAndGetIndex(renderers, RendererFactory.createRenderer(path, sectionFlags));
                }
            }
            final ArrayList<PathNode> splitPaths = new ArrayList<PathNode>();
            for (final TextWrapLayout textWrapLayout : renderers) {
                final ArrayList splitElements = textWrapLayout.splitElements();
                if (splitElements == null) {
                    continue;
                }
                ListUtils.addAllItems(splitPaths, splitElements);
            }
            DrawingShape pictureShape;
            if (ShapeChecks.isPlainRect(targetShape)) {
                pictureShape = (DrawingShape)targetShape.cloneNode(false);
                pictureShape.set(4155, 75);
                pictureShape.getFillFormat().setBaseColor(targetShape.getFillFormat().getColor());
                pictureShape.getFillFormat().setEnabled(false);
                pictureShape.getLineFormat().setDashed(false);
            }
            else {
                pictureShape = targetShape;
            }
            GraphicsState6 pictureLayer;
            // A picture layer is built only when the shape has text-body content, and it is placed
            // by the shape matrix under the current transformState.
            if (pictureShape.hasTextBodyContent()) {
                pictureLayer = new GraphicsState6();
                pictureLayer.setTransform(ShapeLayout4.buildShapeMatrix(pictureShape, transformState));
                final PictureHolder format = pictureShape.getTextBody();
                byte[] bs;
                if (pictureShape.getShadow() != null) {
                    bs = ((pictureShape.getShadow() != null) ? pictureShape.getShadow().readKey() : null);
                }
                else {
                    bs = format.getImageBytes();
                }
                final DataNode image = new DataNode(0L, this.context3.getTransform().getEnd(), bs, format.getBounds3());
                // Filters are collected in a fixed order: colour replacement, threshold,
                // translation, operation filter, then background-colour matrix. Each one is added
                // only when its condition holds.
                final ArrayList filters = new ArrayList<>();
                final PictureHolder imageFormat = pictureShape.getTextBody();
                ColorRange colorRange;
                if (!imageFormat.hasGeometry()) {
                    colorRange = null;
                }
                else {
                    colorRange = new ColorRange(imageFormat.getGeometry(), 10);
                }
                if (colorRange != null) {
                    ListUtils.addAndGetIndex(filters, new ColorReplacer(colorRange));
                }
                if (imageFormat.isVisible()) {
                    ListUtils.addAndGetIndex(filters, new ThresholdFilter());
                }
                if (!MathUtil.isFinite((float)imageFormat.getZoom()) || !MathUtil.isValid((float)imageFormat.getRotation())) {
                    ListUtils.addAndGetIndex(filters, new Translation((float)imageFormat.getRotation(), (float)imageFormat.getZoom()));
                }
                if (!imageFormat.isVisible() && imageFormat.isFlipped()) {
                    ListUtils.addAndGetIndex(filters, new OperationFilter());
                }
                if (!Color2.sameColor(pictureShape.getBackgroundColor(), Color2.DEFAULT_COLOR)) {
                    ListUtils.addAndGetIndex(filters, new MatrixFilter(pictureShape.getBackgroundColor()));
                }
                image.setChildren(filters);
                // formats that cannot carry the filters get them applied directly
                if (!ImageFormats.isSimpleType(image.getKind()) && image.getChildren() != null && image.getChildren().size() != 0) {
                    CompositeOp.addAll(image, image.getChildren());
                    image.setChildren(null);
                }
                pictureLayer.add(image);
                if (wrapPathBuilder != null) {
                    // The wrap builder is seeded with the image bytes and the bounds of the
                    // image's corners under the picture layer's transform.
                    wrapPathBuilder.beginImage(bs, app.core.BoundsEncoder.boundsOf(pictureLayer.getTransform().transformCorners(image.toRange())));
                }
            }
            else {
                pictureLayer = null;
            }
            // Text content adds the split paths, reshaped unless wrap distance is 2. Rotated text
            // goes through layoutGroup. Otherwise styled paths, the picture and shaped paths are
            // added in that order.
            if (targetShape.hasTextContent()) {
                configGroup.addAll(splitPaths);
                if (targetShape.getWrapDistance() != 2) {
                    final GraphicsState shapeProperties = ShapeStyleFactory.buildShapeProperties(targetShape);
                    final ShapeAdapter adapter = (targetShape.getWrapDistance() == 0) ? new ColumnSectionFactory(shapeProperties, 1, false) : new ContentFactory(shapeProperties);
                    // The transform is taken off while the adapter reshapes the group. It is then
                    // put back on the emptied group, which now holds only the adapter's result.
                    final AffineTransform savedTransform = configGroup.getTransform().copy();
                    configGroup.setTransform(null);
                    final GraphicsState6 transformNode = adapter.transformNode(configGroup);
                    configGroup.clear();
                    configGroup.setTransform(savedTransform);
                    configGroup.add(transformNode);
                }
            }
            else if (targetShape.isTextRotated()) {
                this.layoutGroup(targetShape, configGroup, splitPaths, pictureLayer);
            }
            else {
                final ContentCopier copier = new ContentCopier();
                this.updateLinks(configGroup, splitPaths, copier, wrapPathBuilder);
                if (pictureLayer != null) {
                    configGroup.add(pictureLayer);
                }
                this.addItems(configGroup, splitPaths, copier, wrapPathBuilder);
            }
        }
        this.context3.reset();
        final GraphicsState6 buildFlipLayer = (this.host != null) ? FlipHelper.buildFlipLayer(this.host, this.context3) : null;
        if (buildFlipLayer != null) {
            final ChartContext chartContext = this.context3;
            final Vector2F insets = FlipHelper.computeInsets(chartContext);
            // An empty wrap builder falls back to the flip layer's measured bounds, widened to the
            // end X minus both insets. End 300, insets of 10 each and a measured width of 150 give
            // a 280-wide wrap.
            if (wrapPathBuilder != null && !wrapPathBuilder.hasContent()) {
                final Rect2 measure = this.getLayoutCache().renderContent(buildFlipLayer);
                final float minWidth = Float.intBitsToFloat((int)chartContext.getTransform().getEnd()) - insets.getVertical() - insets.getHorizontal();
                wrapPathBuilder.beginEmptyWrap((measure.getWidth() < minWidth) ? new Rect2(measure.getX(), measure.getY(), minWidth, measure.getHeight()) : measure);
            }
            configGroup.add(buildFlipLayer);
        }
        // The wrap style uses explicit path points first, then the builder's wrap shape if it has
        // points, then a rectangle of the bounding size; without a builder there is none.
        if (array2 != null) {
            paintContext3.setStyle(new CurvePath(array2, (byte)0));
        }
        else if (wrapPathBuilder != null) {
            long boundingWidth;
            if (FloatBits.isZero(target.getOffset())) {
                boundingWidth = target.getShape().getBoundingWidth();
            }
            else {
                boundingWidth = target.computeEncodedBounds();
            }
            paintContext3.setStyle((wrapPathBuilder.getWrapShape().pointCount() != 0) ? wrapPathBuilder.getWrapShape() : new CurvePath(Float.intBitsToFloat((int)boundingWidth), FloatBits.unpackHighFloat(boundingWidth)));
        }
        else {
            paintContext3.setStyle(null);
        }
        // A labelled shape whose parent has node type 17 gets a TypedName paint. The paint spans
        // from the origin to the transform's end point and carries the label and text value.
        if (targetShape.getParent() != null && targetShape.getParent().getNodeType() == 17 && StringUtils.hasText(targetShape.getLabel())) {
            final Rect2 linkBounds = new Rect2(0L, this.context3.getTransform().getEnd());
            configGroup.setPaint(new TypedName(linkBounds, targetShape.getLabel(), targetShape.getTextValue()));
        }
        paintContext3.resolveBounds(target);
        this.registerStyle(target.getShape(), paintContext3);
        return targetGroup;
    }

    /**
     * Fits rotated-text paths into the shape. If raw value 1984 or 1985 is set, the content is
     * scaled about a pivot to absorb its leaves' overhang. The paths are then mapped by the bounds
     * transform and added. The group's leaves go into a new child at index 0, and the picture
     * layer is appended with its leaves placed first.
     */
    public final void layoutGroup(final DrawingShape drawingShape, final GraphicsState6 group, final ArrayList<PathNode> list, final GraphicsState6 pictureLayer) throws Exception {
        if (list.size() != 0) {
            final GraphicsState6 content = new GraphicsState6();
            content.addAll(list);
            final ShapeLayout4 bounds = this.context3.getBounds();
            final AffineTransform affineMatrix = new AffineTransform();
            final Rect2 measure = this.getLayoutCache().renderContent(content);
            final ArrayList leafPaths = new ArrayList<>();
            ListUtils.addAllItems(leafPaths, this.collectLeaves(content));
            ListUtils.addAllItems(leafPaths, this.collectLeaves(content));
            // The extent starts at the measured content bounds and grows to enclose every leaf
            // path's bounds.
            float left = measure.getLeft();
            float top = measure.getTop();
            float right = measure.getRight();
            float bottom = measure.getBottom();
            for (int i = 0; i < leafPaths.size(); ++i) {
                final Rect2 measure2 = this.getLayoutCache().renderContent((PathNode)leafPaths.get(i));
                if (measure2.getLeft() < left) {
                    left = measure2.getLeft();
                }
                if (measure2.getTop() < top) {
                    top = measure2.getTop();
                }
                if (measure2.getRight() > right) {
                    right = measure2.getRight();
                }
                if (measure2.getBottom() > bottom) {
                    bottom = measure2.getBottom();
                }
            }
            // Overhangs are how far the leaves reach past the content on each side, and each is 0
            // or more.
            final float leftOverhang = measure.getLeft() - left;
            final float topOverhang = measure.getTop() - top;
            final float rightOverhang = right - measure.getRight();
            final float bottomOverhang = bottom - measure.getBottom();
            float scaleY = 1.0f;
            float widthOverhang = 0.0f;
            float scaleX = 1.0f;
            float heightOverhang = 0.0f;
            // shrink the content so that its overhang stays inside the shape bounds
            if (drawingShape.getRawValue(1984) != null && (int)drawingShape.getRawValue(1984) != 0) {
                // For width 100 with a left overhang of 5 and a right overhang of 15,
                // widthOverhang is 20 and scaleX becomes 1 - 20/100 = 0.8.
                widthOverhang = leftOverhang + rightOverhang;
                scaleX = 1.0f - widthOverhang / measure.getWidth();
            }
            if (!drawingShape.isPortraitAngle() && drawingShape.getRawValue(1985) != null && (int)drawingShape.getRawValue(1985) != 0) {
                heightOverhang = topOverhang + bottomOverhang;
                scaleY = 1.0f - heightOverhang / measure.getHeight();
            }
            float pivotX;
            // The pivot leans toward the side with less overhang. In the example above, pivotX =
            // 50 - 50 * (10/20) = 25; equal overhangs give the centre.
            if (MathUtil.isInvalid(widthOverhang)) {
                pivotX = measure.getWidth() / 2.0f;
            }
            else {
                pivotX = measure.getWidth() / 2.0f - measure.getWidth() / 2.0f * ((rightOverhang - leftOverhang) / widthOverhang);
            }
            float pivotY;
            if (MathUtil.isInvalid(heightOverhang)) {
                pivotY = measure.getHeight() / 2.0f;
            }
            else {
                pivotY = measure.getHeight() / 2.0f - measure.getHeight() / 2.0f * ((bottomOverhang - topOverhang) / heightOverhang);
            }
            affineMatrix.translateWith(-pivotX, -pivotY, 1);
            affineMatrix.scaleWith(scaleX, scaleY, 1);
            affineMatrix.translateWith(pivotX, pivotY, 1);
            if (bounds.getTransform() != null) bounds.getTransform().concatenate(affineMatrix, 1); else bounds.setTransform(affineMatrix);
        }
        // Each path is mapped by the bounds transform, if there is one, and appended; this also
        // happens when no fit scaling was done.
        for (final PathNode path : list) {
            if (this.context3.getBounds().getTransform() != null) {
                path.applyMatrix(this.context3.getBounds().getTransform());
            }
            group.add(path);
        }
        // The group's leaves are gathered into a new child, given a copy of the group's transform,
        // and inserted at index 0.
        final GraphicsState6 leaves = new GraphicsState6();
        for (final PathNode leaf : this.collectLeaves(group)) {
            leaves.add(leaf);
        }
        if (group.getTransform() != null) {
            leaves.setTransform(group.getTransform().copy());
        }
        group.insertChild(0, leaves);
        // The picture layer goes at the end, while its leaves are inserted at the front in their
        // collected order.
        if (pictureLayer != null) {
            group.add(pictureLayer);
            int insertIndex = 0;
            for (final PathNode leaf : this.collectLeaves(pictureLayer)) {
                group.insertChild(insertIndex, leaf);
                ++insertIndex;
            }
        }
    }

    /**
     * Adds copies of the paths that have a shape. A wrap builder receives each path, or, when the
     * model's isAllCaps is set, one empty wrap from the union of their measured bounds.
     */
    public final void addItems(final GraphicsState6 group, final ArrayList<PathNode> list, final ContentCopier copier, final WrapPathBuilder wrapPathBuilder) throws Exception {
        final boolean isEnabled = this.context3.getModel().getFormFieldType().isAllCaps();
        Rect2 union = new Rect2();
        for (final PathNode path : list) {
            if (path.getShape() != null) {
                if (wrapPathBuilder != null) {
                    if (isEnabled) {
                        union = Rect2.union(union, this.getLayoutCache().renderContent(path));
                    }
                    else {
                        wrapPathBuilder.addPath(path);
                    }
                }
                group.add(copier.copyWithProperties(path, true, false));
            }
        }
        if (isEnabled && wrapPathBuilder != null) {
            wrapPathBuilder.beginEmptyWrap(union);
        }
    }

    /**
     * For each styled path, enlarges a Graphic found in its style when that graphic belongs to
     * another parent. It then adds a copy of the path to the group and to the wrap builder.
     */
    public final void updateLinks(final GraphicsState6 group, final ArrayList<PathNode> list, final ContentCopier copier, final WrapPathBuilder wrapPathBuilder) throws Exception {
        for (final PathNode path : list) {
            if (path.getStyle() != null) {
                final Graphic operand = ComponentLocator.find(path.getStyle(), Graphic.class);
                if (operand != null && operand.getParent() != path) {
                    final Rect2 measure = this.getLayoutCache().renderContent(operand.getParent());
                    final Rect2 measure2 = this.getLayoutCache().renderContent(path);
                    if (operand.transform == null) {
                        operand.setStyles(new AffineTransform());
                    }
                    float inset;
                    if (operand.getParent().getShape() == null) {
                        inset = 0.0f;
                    }
                    else {
                        inset = operand.getParent().getShape().getWidth();
                    }
                    // The scale is the path size over the parent size less the parent shape width;
                    // a path 120 wide under a parent 110 wide with width 10 gives 1.2.
                    float n = measure2.getWidth() / (measure.getWidth() - inset);
                    float n2 = measure2.getHeight() / (measure.getHeight() - inset);
                    // Factors are clamped to at least 1, so the graphic is only ever enlarged; the
                    // negated test also turns a NaN ratio into 1.
                    if (!(n > 1.0f)) {
                        n = 1.0f;
                    }
                    if (!(n2 > 1.0f)) {
                        n2 = 1.0f;
                    }
                    operand.getStyles().applyScale(n, n2);
                }
                final PathNode copy = copier.copyWithProperties(path, false, true);
                group.add(copy);
                if (wrapPathBuilder != null) {
                    wrapPathBuilder.addPath(copy);
                }
            }
        }
    }

    /**
     * Collects the leaf paths of the group with a FillShapeCollector for the current shape's
     * model, so context3 must already be set.
     */
    public final Collection<PathNode> collectLeaves(final GraphicsState6 group) throws Exception {
        return new FillShapeCollector(this.context3.getModel()).collect(group);
    }

    /**
     * Maps a packed point through the current shape's bounds, using a comparison result built from
     * the point and the model's column and row counts; context3 must already be set.
     */
    public final long transform(final long n) {
        final int columnCount = this.context3.getModel().getColumnCount();
        final int rowCount = this.context3.getModel().getRowCount();
        return this.context3.getBounds().transformPoint(n, ComparisonResult.of(n, columnCount, rowCount), false);
    }

    /**
     * Affects only contexts created afterwards, and nothing here clears it.
     */
    public final void cancel() {
        this.cancelled = true;
    }
}
