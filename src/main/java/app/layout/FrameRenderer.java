/*
 * Sizes a connector shape inside nested group shapes, builds a FrameBox renderer for it and
 * applies the resulting matrices to its child geometry. Scales travel as two floats packed in a
 * long: the low half is read through Float.intBitsToFloat((int) s) and the high half through
 * unpackHighFloat. computeScale multiplies group scales up the tree, layoutScale applies them to
 * the shape's size and currentScale inverts them. Only layoutScale sets visible, and currentScale
 * returns (1, 1) until it does, so layoutFor or layoutScale must run before measureFrame,
 * renderChildren or applyCrop for the group correction to apply.
 */
package app.layout;

public class FrameRenderer {
    /**
     * layoutElement passes pageStyle and styleContext to createLayout; this class never assigns
     * either of them.
     */
    public StyleProps pageStyle;

    public ShapeFormat styleContext;

    public CxnShape node;

    /**
     * layoutScale sets this to true when it applies a non-unit group scale, and nothing here
     * resets it. Once set, currentScale returns inverted group scales instead of (1, 1).
     */
    public boolean visible;

    public FrameRenderer(CxnShape node) {
        super();
        this.node = node;
    }

    /**
     * Returns (1, 1) when no correction applies: visible is false, the host is top-level, or no
     * DrawingElement is found on the host.
     */
    public final long currentScale() {
        if (!visible || node.getHost().isTopLevel()) {
            return app.core.FloatBits.packFloats(1, 1);
        }
        DrawingElement el = app.core.ComponentLocator.locate(node.getHost(), DrawingElement.class);
        if (el == null) {
            return app.core.FloatBits.packFloats(1, 1);
        }
        // An accumulated scale of (2, 0.5) gives (0.5, 2), and a degenerate component such as 0
        // gives 1.
        long s = computeScale(node.getHost());
        // Each component becomes its reciprocal only where it can be inverted; otherwise
        // it is 1.
        return app.core.FloatBits.packFloats(!app.core.MathUtil.isDegenerate(Float.intBitsToFloat((int) s)) ? 1f / Float.intBitsToFloat((int) s) : 1, !app.core.MathUtil.isDegenerate(app.core.FloatBits.unpackHighFloat(s)) ? 1f / app.core.FloatBits.unpackHighFloat(s) : 1);
    }

    /**
     * Walks up through GroupShape ancestors, multiplying each level's box scales into the running
     * pair, and does not recurse past a top-level group. With no group the result is (1, 1). For
     * example, an inner group with Y scale 2 under a non-top-level group with Y scale 3 gives 6.
     * The pair is packed with Y in the low half and X in the high half.
     */
    public static long computeScale(DrawingElement ele) {
        GroupShape pEl = app.core.ComponentLocator.locate(ele.getParentElement(), GroupShape.class);
        if (pEl == null) {
            return app.core.FloatBits.packFloats(1, 1);
        }
        float sy = pEl.getContainer().getOrCreateBox().getScaleY();
        float sx = pEl.getContainer().getOrCreateBox().getScaleX();
        // if group is top-level, no need to go up scaling in the tree.
        if (!pEl.isTopLevel()) {
            long pS = computeScale(pEl);
            sy *= Float.intBitsToFloat((int) pS);
            sx *= app.core.FloatBits.unpackHighFloat(pS);
        }
        return app.core.FloatBits.packFloats(sy, sx);
    }

    /**
     * Returns the identity when the host has no parent group. Otherwise it builds a scale matrix
     * from that group's box, passing getScaleY first and getScaleX second. When the group's parent
     * element has node type 17, the container's transform is built the same way and concatenated,
     * so nested levels compose.
     */
    public static app.core.AffineTransform createTransform(ShapeElement sp) {
        GroupShape parentGroup = app.core.ComponentLocator.locate(sp.getHost(), GroupShape.class);
        if (parentGroup == null) {
            return new app.core.AffineTransform();
        }
        PositionedBox groupTransform = parentGroup.getContainer().getOrCreateBox();
        app.core.AffineTransform scaleMatrix = new app.core.AffineTransform();
        scaleMatrix.applyScale(groupTransform.getScaleY(), groupTransform.getScaleX());
        if (parentGroup.getParentElement() != null && parentGroup.getParentElement().getNodeType() == 17) {
            app.core.AffineTransform gsMatrix = createTransform(parentGroup.getContainer());
            scaleMatrix.concatenate(gsMatrix, 1);
        }
        return scaleMatrix;
    }

    /**
     * Returns null unless ContentValidator reports pageStyle as invalid. In that case it takes a
     * preset group from the fill's z-order and builds placeholder properties with the given scale.
     */
    public static GraphicsState createLayout(CxnShape cxnShape, long scale, StyleProps pageStyle, ShapeFormat ssEx) {
        GraphicsState gset = null;
        if (ContentValidator.isInvalid(pageStyle)) {
            int dSet = CameraPresets.getPresetGroup(pageStyle.getFill().getZOrder());
            gset = ShapeStyleFactory.buildPlaceholderProperties(cxnShape, scale, pageStyle, ssEx, dSet);
        }
        return gset;
    }

    /**
     * Computes the packed size first, which may set visible, then uses the node's shading
     * transform as the numeric resolver.
     */
    public final FrameBox layoutFor(LayoutFrame renderItem) {
        long scale = layoutScale();
        FrameBox box = createRenderer(scale, renderItem, node.getShading().getTransform());
        return box;
    }

    /**
     * The RenderState falls back to an empty StyleSet2 when the node has none, and it receives the
     * box rect and the frame's left, top and bottom. The FrameBox takes the low half of scale as
     * its base width and the high half as its base height.
     */
    public final FrameBox createRenderer(long scale, LayoutFrame frame, NumericLookup resolver) {
        DocumentContext parent = frame.getParent();
        StyleSet2 styleSet = node.getStyle6();
        if (styleSet == null) styleSet = new StyleSet2();
        RenderState renderState = new RenderState(node, parent, styleSet);
        PositionedBox layoutPosition = node.getOrCreateBox();
        renderState.setBounds(layoutPosition.getRect());
        renderState.setOffset(frame.getLeft());
        renderState.setZoomX(frame.getTop());
        renderState.setZoomY(frame.getBottom());
        FrameBox box = new FrameBox(Float.intBitsToFloat((int) scale), app.core.FloatBits.unpackHighFloat(scale), node.getLayout(), node.getSpacing(), renderState, resolver);
        return box;
    }

    public final long layoutScale() {
        PositionedBox rect = node.getOrCreateBox();
        DmlNode cxn = app.core.ComponentLocator.locate(node, DmlNode.class);
        // Under a top-level parent the size is taken from the parent's raw bounds.
        boolean useRawBounds = node.getHost().isTopLevel() && cxn != null && !node.isLocked3() && cxn.getBodyProps().getDisplayMode() != 2 && node.getHost().getContainer() != null;
        double wid = useRawBounds ? app.core.UnitConverter2.toEmu(node.getHost().getRawBounds().getWidth()) : rect.getWidth();
        double hei = useRawBounds ? app.core.UnitConverter2.toEmu(node.getHost().getRawBounds().getHeight()) : rect.getHeight();
        // Scaling is skipped when both components equal 1 or the host is top-level. Otherwise a
        // width of 100 with a scale of (2, 1) becomes 200 and visible is set.
        long sf = computeScale(node.getHost());
        if ((!app.core.MathUtil.isSameValue(Float.intBitsToFloat((int) sf), 1) || !app.core.MathUtil.isSameValue(app.core.FloatBits.unpackHighFloat(sf), 1)) && !node.getHost().isTopLevel()) {
            visible = true;
            wid *= Float.intBitsToFloat((int) sf);
            hei *= app.core.FloatBits.unpackHighFloat(sf);
        }
        long scale = app.core.FloatBits.packFloats((float) (wid), (float) (hei));
        return scale;
    }

    /**
     * Renders the content once to measure its bounds, then passes the packed size of those bounds
     * to createLayout as the scale.
     */
    public final GraphicsState layoutElement(CxnShape cxnShape, app.core.GraphicsState6 shps) throws java.lang.Exception {
        app.core.ContentRenderer layouter = new app.core.ContentRenderer();
        app.core.Rect2 bounds = layouter.renderContent(shps);
        GraphicsState gset = createLayout(cxnShape, bounds.getSizeBits(), pageStyle, styleContext);
        return gset;
    }

    public final app.core.AffineTransform measureFrame(GraphicsStateStack gsStack, boolean applyScale) {
        long scale = currentScale();
        FieldPair frame = gsStack.computeBounds(Float.intBitsToFloat((int) scale), app.core.FloatBits.unpackHighFloat(scale), applyScale);
        return frame.getFirst();
    }

    /**
     * The frame is computed once before the children are visited. After the loop, its second
     * matrix becomes the transform of itemChild.
     */
    public final void renderChildren(GraphicsStateStack gsStack, app.core.GraphicsState6 itemChild) throws java.lang.Exception {
        long scale = currentScale();
        FieldPair frame = gsStack.computeBounds(Float.intBitsToFloat((int) scale), app.core.FloatBits.unpackHighFloat(scale), true);
        for (int ii = 0; ii < itemChild.childCount(); ii++) {
            app.core.CloneableContent item = itemChild.getChild(ii);
            // Null children are skipped; children with a PathNode get frame effects, and all
            // others go to renderNode.
            if (item == null) {
                continue;
            }
            app.core.PathNode geom = app.core.ComponentLocator.locate(item, app.core.PathNode.class);
            if (geom != null) {
                applyFrameEffects(geom, gsStack);
            } else {
                renderNode(item, gsStack);
            }
        }
        itemChild.setTransform(frame.getSecond());
    }

    /**
     * Does nothing here; subclasses can override it to handle children that are not geometry.
     */
    public void renderNode(app.core.CloneableContent owner, GraphicsStateStack gsStack) throws java.lang.Exception {
    }

    /**
     * Temporarily changes the top graphics state, computes the bounds with currentScale, restores
     * the saved values and stores the first matrix as the transform of shapeLayout. When apply is
     * false the offset is zeroed and both scales are set to 1; when it is true both scales are set
     * to the saved Y scale.
     */
    public final void applyCrop(GraphicsStateStack gsStack, app.core.GraphicsState6 shapeLayout, boolean apply) {
        long scale = currentScale();
        double scaleX = gsStack.top().getScaleX();
        double scaleY = gsStack.top().getScaleY();
        double offset = gsStack.top().getOffsetX();
        if (!apply) {
            gsStack.top().setOffsetX(0);
            gsStack.top().setScaleX(1);
            gsStack.top().setScaleY(1);
        } else {
            gsStack.top().setScaleX(scaleY);
            gsStack.top().setScaleY(scaleY);
        }
        FieldPair frame = gsStack.computeBounds(Float.intBitsToFloat((int) scale), app.core.FloatBits.unpackHighFloat(scale), true);
        // Only the false branch changed the offset, so only that branch restores it; both scales
        // are restored either way.
        if (!apply) {
            gsStack.top().setOffsetX(offset);
        }
        gsStack.top().setScaleX(scaleX);
        gsStack.top().setScaleY(scaleY);
        // A missing transform is set to the computed matrix; an existing one is overwritten in
        // place through copyFrom.
        if (shapeLayout.getTransform() == null) {
            shapeLayout.setTransform(frame.getFirst());
        } else {
            shapeLayout.getTransform().copyFrom(frame.getFirst());
        }
    }

    /**
     * Applies the scaled frame matrix to the geometry, then adjusts the geometry's style object by
     * kind, using the node's group transform.
     */
    public final void applyFrameEffects(app.core.PathNode geom, GraphicsStateStack gsStack) {
        geom.applyMatrix(measureFrame(gsStack, true));
        app.core.GraphicsObject child = geom.getStyle();
        if (child != null) {
            CxnShape cxn = node;
            app.core.AffineTransform pows = createTransform(cxn);
            if (!pows.isIdentity()) {
                // Translate by the transformed anchor's offset from the center plus the shape's position.
                PositionedBox shapeBounds = cxn.getOrCreateBox();
                long anchorPoint = pows.transformPoint(shapeBounds.getAnchorPoint());
                float rotationOffsetX = Float.intBitsToFloat((int) anchorPoint) - Float.intBitsToFloat((int) shapeBounds.getCenterPoint());
                float rotationOffsetY = app.core.PointPacker.unpackY(anchorPoint) - app.core.PointPacker.unpackY(shapeBounds.getCenterPoint());
                pows.translateWith(-(rotationOffsetX + (float) shapeBounds.getX()), -(rotationOffsetY + (float) shapeBounds.getY()), 1);
            }
            // Kind 3 is a rectangle, kind 2 only acts at depth 4, and kind 4 is a graphic; 0 and
            // any other value leave the style untouched.
            switch (child.getValue()) {
                case 3:
                    app.core.RectangleElement rect = (app.core.RectangleElement) child;
                    // At 0 or 180 degrees the rectangle bounds are transformed directly. Any other
                    // angle concatenates the transform onto the element's own transform.
                    if (app.core.MathUtil.isZeroRotation((float) node.getOpacity()) || app.core.MathUtil.isSameValue(180, (float) node.getOpacity())) {
                        rect.setBounds(app.core.BoundsEncoder.transform(rect.getBounds(), pows));
                    } else {
                        rect.getStyles().concatenate(pows, 1);
                    }
                    break;
                case 2:
                    app.core.IndexedNode ci = (app.core.ByteBlob) child;
                    if (ci.getDepth() == 4) {
                        ci.getStyles().concatenate(pows, 1);
                    }
                    break;
                case 4:
                    // Graphics use the frame matrix without scale application. It becomes the
                    // parent's matrix, and the handle point is mapped through it.
                    app.core.AffineTransform matrix = measureFrame(gsStack, false);
                    app.core.Graphic flow = (app.core.Graphic) child;
                    flow.getParent().setMatrix(matrix);
                    flow.setHandle(matrix.transformPoint(flow.getHandle()));
                    break;
                case 0:
                default:
                    break;
            }
        }
    }
}
