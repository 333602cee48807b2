/*
 * Walks a content tree as a visitor and collects statistics about it. It counts elements,
 * top-level paths and data nodes as groups. It also keeps the largest absolute value seen among
 * coordinates, bounds, stroke widths and transform entries. Each fill is walked through
 * visitContent, which sets inSubContent for the nested nodes. While that flag is set, nested
 * paths, curves and subpaths are not counted, and their points also feed maxAbsDelta. Each run has
 * to start from collect, which resets every field before the walk.
 */
package app.core;

public final class ExtentCollector extends DocumentVisitor2 {
    public float maxAbsCoordinate, maxAbsDelta, maxLineWidth;
    public int elementCount, pathCount, groupCount;
    public boolean inSubContent;

    /**
     * Resets all counters and maxima and then starts the walk. Calling accept directly would add
     * to the totals of the previous run.
     */
    public final void collect(CloneableContent content) throws Exception {
        this.maxLineWidth = 0.0f;
        this.maxAbsDelta = 0.0f;
        this.maxAbsCoordinate = 0.0f;
        this.elementCount = 0;
        this.pathCount = 0;
        this.groupCount = 0;
        this.inSubContent = false;
        content.accept(this);
    }

    /**
     * A null fill is ignored. inSubContent is restored to its previous value on return, so
     * nested sub-content leaves it set.
     */
    public final void visitContent(PathNode drawContext) throws Exception {
        if (drawContext == null) return;
        boolean wasInSubContent = this.inSubContent;
        this.inSubContent = true;
        // Each child dispatches back into this visitor, so a fill nested inside a fill re-enters
        // this method and restores its own saved flag.
        for (int i = 0; i < drawContext.childCount(); i++) {
            drawContext.getChild(i).accept(this);
        }
        this.inSubContent = wasInSubContent;
    }

    @Override
    public final boolean visitValueNode(ValueNode text) {
        this.elementCount++;
        return true;
    }

    @Override
    public final void visitLabelNode(LabelNode node) {
        this.elementCount++;
        addRect(node.getBounds());
    }

    @Override
    public final void visitDisplayNode(DisplayNode node) {
        this.elementCount++;
        addRect(node.getBounds());
    }

    @Override
    public final void visitTextRun2(TextRun2 run) {
        this.elementCount++;
        addRect(run.getBounds());
    }

    @Override
    public final void visitVisitableNodeA(VisitableNodeA node) {
        this.elementCount++;
        addRect(node.getBounds());
    }

    @Override
    public final void visitPointOp(PointOp op) {
        this.elementCount++;
        addPoint(op.getPoint());
    }

    @Override
    public final void visitNameFormatter(NameFormatter node) {
        this.elementCount++;
        addPoint(node.getPoint());
    }

    @Override
    public final void enterPathNode(PathNode path) throws Exception {
        // Paths that appear inside a fill are not counted, but their stroke, shapes and transforms
        // still raise the maxima.
        if (!this.inSubContent) {
            this.elementCount++;
            this.pathCount++;
        }
        // The stroke's scale value is treated as one more magnitude for the coordinate maximum.
        StrokeStyle strokeStyle = path.getShape();
        if (strokeStyle != null) {
            updateMaxAbs(strokeStyle.getScale());
        }
        GraphicsObject brush = path.getStyle();
        // The casts assume value 3 means RectangleElement and value 4 means Graphic.
        if (brush != null && (brush instanceof IndexedNode)) {
            Graphic builder;
            switch (brush.getValue()) {
                case 3:
                    addRect(((RectangleElement) brush).getBounds());
                    break;
                case 4:
                    builder = (Graphic) brush;
                    addPoint(builder.getHandle());
                    // For a Graphic, the children of its parent are walked with this same
                    // collector, so their elements are counted and measured as well.
                    builder.getParent().visitChildren(this);
                    break;
            }
        }
        visitContent(path.getFill());
        addStyle(path.getTransform());
    }

    @Override
    public final void visitDataNode(DataNode image) {
        // Each data node counts as both an element and a group. Its end point is unpacked with the
        // high-float layout, not with PointPacker.
        this.elementCount++;
        this.groupCount++;
        addPoint(image.getStart());
        addPackedPoint(image.getEnd());
    }

    @Override
    public final void visitCubicBezier(CubicBezier curve) {
        // Curves are counted only outside fills. Inside a fill, all four control points also
        // update maxAbsDelta.
        if (!this.inSubContent) this.elementCount++;
        addPoint(curve.getControl1());
        addPoint(curve.getControl2());
        addPoint(curve.getControl3());
        addPoint(curve.getControl0());
        if (this.inSubContent) {
            addPackedPointScaled(curve.getControl1());
            addPackedPointScaled(curve.getControl2());
            addPackedPointScaled(curve.getControl0());
            addPackedPointScaled(curve.getControl3());
        }
    }

    @Override
    public final void visitSubpath(Subpath subpath) {
        if (!this.inSubContent) this.elementCount++;
        // The points list is read again on every pass. Each packed point raises the coordinate
        // maximum, and inside a fill it also raises the delta maximum.
        for (int i = 0; i < subpath.getPoints().getSize(); i++) {
            long pt = subpath.getPoints().get(i);
            addPoint(pt);
            if (this.inSubContent) {
                addPackedPointScaled(pt);
            }
        }
    }

    @Override
    public final void enterPath2(Path2 space) {
        if (!this.inSubContent) this.elementCount++;
    }

    @Override
    public final void enterPage(Length page) {
        this.elementCount++;
    }

    @Override
    public final void visitTextItem(TextItem textElement) throws Exception {
        this.elementCount++;
        Layout font = textElement.getFont();
        // maxLineWidth keeps the largest font size seen across all text items.
        this.maxLineWidth = Math.max(this.maxLineWidth, font.getFontSize());
        visitContent(textElement.getFill());
        addStyle(textElement.getTransform());
        addPoint(textElement.getPosition());
        addPackedPoint(textElement.getSize());
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 group) throws Exception {
        this.elementCount++;
        TypedName shading = group.getPaint();
        if (shading != null) addRect(shading.getType());
        visitContent(group.getFill());
        addStyle(group.getTransform());
    }

    /**
     * Compares magnitudes, so a value of -5 replaces a stored 3 with 5. A NaN never replaces the
     * stored value, because the comparison is false.
     */
    public final void updateMaxAbs(float value) {
        if (Math.abs(value) > this.maxAbsCoordinate) {
            this.maxAbsCoordinate = Math.abs(value);
        }
    }

    /**
     * The low 32 bits of the long are reinterpreted as the float bits of the first coordinate, and
     * PointPacker supplies the second coordinate.
     */
    public final void addPoint(long point) {
        updateMaxAbs(Float.intBitsToFloat((int) point));
        updateMaxAbs(PointPacker.unpackY(point));
    }

    /**
     * Uses the same low-word first coordinate, but takes the second coordinate from the high 32
     * bits through FloatBits.
     */
    public final void addPackedPoint(long pt) {
        updateMaxAbs(Float.intBitsToFloat((int) pt));
        updateMaxAbs(FloatBits.unpackHighFloat(pt));
    }

    /**
     * Works the same way as updateMaxAbs, but for the separate maximum kept for points inside
     * fills.
     */
    public final void updateMaxDelta(float value) {
        if (Math.abs(value) > this.maxAbsDelta) {
            this.maxAbsDelta = Math.abs(value);
        }
    }

    public final void addRect(Rect2 rect) {
        updateMaxAbs(rect.getTop());
        updateMaxAbs(rect.getLeft());
        updateMaxAbs(rect.getRight());
        updateMaxAbs(rect.getBottom());
    }

    /**
     * Feeds both unpacked coordinates into maxAbsDelta rather than into the coordinate maximum.
     */
    public final void addPackedPointScaled(long control0) {
        updateMaxDelta(Float.intBitsToFloat((int) control0));
        updateMaxDelta(PointPacker.unpackY(control0));
    }

    /**
     * A null transform adds nothing. Otherwise all six entries, including the scale and shear
     * terms, count as magnitudes.
     */
    public final void addStyle(AffineTransform t) {
        if (t != null) {
            updateMaxAbs(t.getScaleX());
            updateMaxAbs(t.getShearY());
            updateMaxAbs(t.getShearX());
            updateMaxAbs(t.getScaleY());
            updateMaxAbs(t.getTranslateX());
            updateMaxAbs(t.getTranslateY());
        }
    }

    public final float getMaxAbsCoordinate() {
        return this.maxAbsCoordinate;
    }

    public final float getMaxLineWidth() {
        return this.maxLineWidth;
    }
}
