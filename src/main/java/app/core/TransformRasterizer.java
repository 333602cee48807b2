/*
 * Walks a content tree as a visitor and builds a new tree with transforms applied directly to the
 * geometry. The matrix stack holds the accumulated transform and the output stack holds the
 * container that receives new children; enter and exit callbacks push and pop them in pairs. Path
 * copies are transformed and their points clamped to the 16-bit range. Images with shear, and
 * paths whose style transform is not simple, are drawn into a bitmap when the options enable it;
 * otherwise a warning event is sent and the element is passed through.
 */
package app.core;

public final class TransformRasterizer extends DocumentVisitor2
{
    /**
     * Provides the renderer, the event source for warnings, and the isEnabled switch that allows
     * rasterization.
     */
    public BulletFont nodeOptions;
    public CachedImageLoader loaderCache;
    public ReverseStack<CompositeNode2> outputStack;
    public ReverseStack<AffineTransform> matrixStack;
    /**
     * True only while enterPathNode visits its copied node's children; nested path callbacks then
     * return early, and subpath and curve points get clamped.
     */
    public boolean isMatrixInherited;
    
    public TransformRasterizer(final BulletFont nodeOptions) {
        (this.outputStack = new ReverseStack<CompositeNode2>()).push(new GraphicsState6());
        (this.matrixStack = new ReverseStack<AffineTransform>()).push(new AffineTransform());
        this.nodeOptions = nodeOptions;
        // Passed to DataNode.resolve for each image node visited.
        this.loaderCache = new CachedImageLoader(nodeOptions.getRenderer(), null);
    }
    
    /**
     * A new visitor is created for each call, so stacks never carry state between renders;
     * exceptions from the visit propagate.
     */
    public static CloneableContent render(final CloneableContent cloneableContent, final BulletFont textOptions) throws Exception {
        final TransformRasterizer transformRasterizer = new TransformRasterizer(textOptions);
        cloneableContent.accept(transformRasterizer);
        // If a page was entered, this returns its copy, because enterPage replaces the
        // whole output stack.
        return transformRasterizer.currentOutput();
    }
    
    /**
     * Unpacks x from the low 32 bits and y through PointPacker.unpackY, clamps each, then repacks;
     * for example, x 40000 and y -5 become 32767 and -5.
     */
    public static long clampBounds(final long n) {
        return PointPacker.packFloats(clampCoord(Float.intBitsToFloat((int)n)), clampCoord(PointPacker.unpackY(n)));
    }
    
    /**
     * Limits a coordinate to the signed 16-bit range -32768 to 32767; NaN fails both comparisons
     * and is returned unchanged.
     */
    public static float clampCoord(final float n) {
        float n2;
        if (n > 32767.0f) {
            n2 = 32767.0f;
        }
        else if (n < -32768.0f) {
            n2 = -32768.0f;
        }
        else {
            n2 = n;
        }
        return n2;
    }
    
    public final AffineTransform currentMatrix() {
        return this.matrixStack.peek();
    }
    
    public final CompositeNode2 currentOutput() {
        return this.outputStack.peek();
    }
    
    /**
     * Copies before applying the matrix so the input node is not changed; null in gives null out.
     */
    public final PathNode copyWithMatrix(final PathNode drawContext) {
        PathNode drawContext2;
        if (drawContext == null) {
            drawContext2 = null;
        }
        else {
            drawContext2 = drawContext.copyNode(true);
            drawContext2.applyMatrix(this.currentMatrix());
        }
        return drawContext2;
    }
    
    /**
     * Must balance a pushMatrix call, or later nodes inherit a stale transform.
     */
    public final void popMatrix() {
        this.matrixStack.pop();
    }
    
    /**
     * Pushes the current matrix concatenated with the given one; null pushes an unchanged copy, so
     * the matching pop still balances.
     */
    public final void pushMatrix(final AffineTransform affineTransform) {
        final AffineTransform copy = this.currentMatrix().copy();
        if (affineTransform != null) {
            copy.concatenate(affineTransform, 0);
        }
        this.matrixStack.push(copy);
    }
    
    /**
     * Draws content into a bitmap sized to rect2 after converting points to pixels, then adds it
     * as an image at rect2. With keepTransform the current matrix is applied during drawing;
     * without it the content is drawn untransformed, as for path copies that already hold the
     * matrix.
     */
    public final void rasterizeElement(final CloneableContent cloneableContent, final Rect2 rect2, final PathNode drawContext, final boolean keepTransform) throws Exception {
        final GraphicsState6 graphicsState6 = new GraphicsState6();
        AffineTransform transform;
        if (keepTransform) {
            transform = this.currentMatrix().copy();
        }
        else {
            transform = new AffineTransform();
        }
        graphicsState6.setTransform(transform);
        // Shifting by -x and -y maps rect2's top-left corner to the bitmap origin; for rect2 at
        // (50, 20), content at (50, 20) draws at the origin.
        graphicsState6.getTransform().translateWith(-rect2.getX(), -rect2.getY(), 1);
        graphicsState6.addChild(cloneableContent);
        byte[] imageBytes = null;
        try {
            final BitmapImage bitmapWrapper = new BitmapImage(MathUtil.toInt(UnitConverter2.pointsToPixels(rect2.getWidth())), MathUtil.toInt(UnitConverter2.pointsToPixels(rect2.getHeight())));
            try {
                final SymbolCanvas initializeCanvas = new SymbolCanvas(bitmapWrapper);
                try {
                    SymbolCanvas.warmUp();
                    final GraphicsRenderer graphicsRenderer = new GraphicsRenderer(this.nodeOptions.getSource(), this.nodeOptions.getRenderer());
                    try {
                        graphicsRenderer.renderNode(graphicsState6, initializeCanvas.getCanvas());
                    }
                    finally {
                        // Nested finally blocks release the renderer, canvas, buffer and bitmap
                        // even when drawing or encoding throws.
                        graphicsRenderer.finish();
                    }
                }
                finally {
                    initializeCanvas.releaseCanvas();
                }
                final ByteBuffer2 byteBuffer = new ByteBuffer2();
                try {
                    bitmapWrapper.saveCompressed(byteBuffer, 100);
                    imageBytes = byteBuffer.toByteArray();
                }
                finally {
                    byteBuffer.close();
                }
            }
            finally {
                bitmapWrapper.close();
            }
        }
        catch (Exception ex) {
            // 래스터화에 실패하면 이미지를 추가하지 않는다
            imageBytes = null;
            // Any failure sends a warning event instead of stopping the traversal, and nothing is
            // added for this element.
            this.warnNotRasterized();
        }
        if (imageBytes != null) {
            // The image takes rect2's position and size, so it covers the same area the content
            // occupied.
            final DataNode dataNode = new DataNode(rect2.getPositionBits(), rect2.getSizeBits(), imageBytes);
            final GraphicsState6 graphicsState7 = new GraphicsState6();
            graphicsState7.setPath(drawContext);
            graphicsState7.addChild(dataNode);
            this.currentOutput().addChild(graphicsState7);
        }
    }
    
    public final void warnNotRasterized() {
        this.nodeOptions.getSource().onEvent(2, 13, "Element with complex transformation has not been rasterized. Rendering may be incorrect.");
    }
    
    /**
     * A nested path did not push a matrix in enterPathNode, so popping here would unbalance the
     * stack.
     */
    @Override
    public final void exitPathNode(final PathNode drawContext) {
        if (this.isMatrixInherited) {
            return;
        }
        this.popMatrix();
    }
    
    /**
     * Undoes both pushes made in enterGraphicsState, so later siblings are added to the parent
     * container again.
     */
    @Override
    public final void exitGraphicsState(final GraphicsState6 graphicsState6) {
        this.outputStack.pop();
        this.matrixStack.pop();
    }
    
    @Override
    public final void visitCubicBezier(final CubicBezier cubicBezier) {
        // Outside a path copy the points are untransformed, so clamping would not bound output
        // coordinates.
        if (!this.isMatrixInherited) {
            return;
        }
        cubicBezier.setControl1(clampBounds(cubicBezier.getControl1()));
        cubicBezier.setControl2(clampBounds(cubicBezier.getControl2()));
        cubicBezier.setControl0(clampBounds(cubicBezier.getControl0()));
        cubicBezier.setControl3(clampBounds(cubicBezier.getControl3()));
    }
    
    @Override
    public final void visitDataNode(final DataNode dataNode) throws Exception {
        final DataNode resolve = dataNode.resolve(this, this.loaderCache, this.currentMatrix());
        // Nodes that resolve to null are left out of the output.
        if (resolve == null) {
            return;
        }
        // 기울임 성분이 없으면 축에 정렬된 변환으로 본다
        boolean axisAligned;
        if (MathUtil.isNearZero(this.currentMatrix().getShearX()) && MathUtil.isNearZero(this.currentMatrix().getShearY())) {
            axisAligned = true;
        }
        else {
            axisAligned = false;
        }
        // With shear present and rasterization enabled, the image is drawn into a bitmap over the
        // bounding box of its four transformed corners, with a path built from those corners
        // attached to the image.
        if (!axisAligned && this.nodeOptions.isEnabled()) {
            final long[] corners = this.currentMatrix().transformCorners(dataNode.toRange());
            this.rasterizeElement(dataNode, BoundsEncoder.boundsOf(corners), PathNode.ofPoints(corners, false, true), true);
            return;
        }
        if (!axisAligned) {
            this.warnNotRasterized();
        }
        // When sheared but not rasterized, position comes from the transformed bounds while size
        // stays untransformed, so the picture is misplaced rather than dropped.
        final Rect2 transformBounds = this.currentMatrix().transformBounds(dataNode.toRange());
        // Width is read from the low 32 bits and height from the high bits; both are clamped, so a
        // width of 40000 becomes 32767.
        final DataNode node = new DataNode(clampBounds(transformBounds.getPositionBits()), FloatBits.packFloats(clampCoord(Float.intBitsToFloat((int)(axisAligned ? transformBounds.getSizeBits() : dataNode.toRange().getSizeBits()))), clampCoord(FloatBits.unpackHighFloat(axisAligned ? transformBounds.getSizeBits() : dataNode.toRange().getSizeBits()))), dataNode.getData(), dataNode.getMargins());
        this.currentOutput().addChild(node);
    }
    
    @Override
    public final void enterPathNode(final PathNode drawContext) throws Exception {
        // Children of a path are handled by the outer path's copy, so a nested path adds no output
        // of its own.
        if (this.isMatrixInherited) {
            return;
        }
        this.pushMatrix(drawContext.getTransform());
        final PathNode node = drawContext.copyNode(true);
        // The node's own matrix is cleared because it is folded into the current matrix that is
        // applied just after.
        node.setMatrix(null);
        node.setParent(this.copyWithMatrix(node.getFill()));
        node.applyMatrix(this.currentMatrix());
        // Set around the child visit so subpath and curve callbacks clamp the copy's points, then
        // reset so sibling paths are not treated as nested.
        this.isMatrixInherited = true;
        node.visitChildren(this);
        this.isMatrixInherited = false;
        final IndexedNode chunk = ComponentLocator.find(node.getStyle(), IndexedNode.class);
        boolean rasterized = false;
        if (chunk != null) {
            final AffineTransform styles = chunk.getStyles();
            if (styles != null) {
                // Only a style transform that is not simple triggers rasterization; the node is
                // already transformed, so keepTransform is false.
                if (!chunk.getStyles().isSimple()) {
                    if (this.nodeOptions.isEnabled()) {
                        final Rect2 bounds = new ContentRenderer().renderContent(node);
                        rasterized = true;
                        this.rasterizeElement(node, bounds, node.getFill(), false);
                    }
                    else {
                        this.warnNotRasterized();
                    }
                }
            }
        }
        // A rasterized path adds only its bitmap, never the vector copy as well.
        if (!rasterized) {
            this.currentOutput().addChild(node);
        }
    }
    
    @Override
    public final void enterGraphicsState(final GraphicsState6 graphicsState6) {
        this.pushMatrix(graphicsState6.getTransform());
        final GraphicsState6 graphicsState7 = new GraphicsState6();
        // The new state takes a transformed copy of the fill as its path and is pushed, so
        // children visited later are added inside it.
        graphicsState7.setPath(this.copyWithMatrix(graphicsState6.getFill()));
        this.currentOutput().addChild(graphicsState7);
        this.outputStack.push(graphicsState7);
    }
    
    @Override
    public final void visitSubpath(final Subpath subpath) {
        if (!this.isMatrixInherited) {
            return;
        }
        for (int i = 0; i < subpath.getPoints().getSize(); ++i) {
            // Points are changed in place on the visited subpath.
            subpath.getPoints().set(i, clampBounds(subpath.getPoints().get(i)));
        }
    }
    
    @Override
    public final void visitTextItem(final TextItem textItem) {
        // Push and pop around the copy leave the matrix stack as it was; the copy keeps its own
        // snapshot of the combined matrix.
        this.pushMatrix(textItem.getTransform());
        final TextItem copy = (TextItem)textItem.copy();
        copy.setTransform(this.currentMatrix().copy());
        this.currentOutput().addChild(copy);
        this.popMatrix();
    }
    
    @Override
    public final void enterPage(final Length page) {
        final Length copy = new Length(page.getPacked(), page.getUnit(), page.isPinned());
        // The root container from the constructor is dropped and later output goes into the page
        // copy; the matrix stack is not reset.
        this.outputStack.clear();
        this.outputStack.push(copy);
    }
}
