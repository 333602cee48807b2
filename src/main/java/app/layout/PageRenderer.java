/*
 * Renders a laid-out document onto a Canvas2 as a listener: paired callbacks push canvas groups on
 * entry, and their matching callbacks pop them, so every pair must stay balanced. renderSingle and
 * renderSideBySide create the canvas for a page and then call renderShape, which sets up the text
 * renderer and border collectors before handing this renderer to the shape. Inline items go to
 * DocumentRenderer between onError and onHeader, and borders build up in ContourBuilder collectors
 * until a line, block or section closes. Three stacks pass state between nested callbacks: a
 * border collector for each block, the mask bounds of each masked cell, and a vertical offset
 * while heading rows are replayed.
 */
package app.layout;

import java.util.ArrayList;
import app.core.PointPacker;
import app.core.FloatBits;

/**
 * Walks the layout tree and renders its elements onto a drawing canvas.
 */
public final class PageRenderer extends Listener {
    /**
     * The canvas of the page being rendered. renderSingle and renderSideBySide replace it for each
     * page, and every callback draws into whichever canvas is current.
     */
    public Canvas2 canvas;
    /**
     * Created anew by renderShape for each shape, using that shape's settings and right-to-left
     * flag.
     */
    public DocumentRenderer textRenderer;
    /**
     * Collects line borders for the whole shape. onHeader adds to it, and onHeader, onList and
     * onPage each build whatever is pending before popping their groups.
     */
    public ContourBuilder borders;
    /**
     * Used only by drawFrameBorder, which resets it first so that each frame border is built on
     * its own.
     */
    public ContourBuilder frameBorders;
    /**
     * One collector per open block: pushed in onNode, popped in onItem.
     */
    public app.core.ReverseStack<ContourBuilder> borderStack = new app.core.ReverseStack<>();
    /**
     * Holds bounds only for masked cells: pushed in onFlush, popped in onFinish.
     */
    public app.core.ReverseStack<app.core.Rect2> maskStack = new app.core.ReverseStack<>();
    /**
     * Non-empty only while onValue replays a list's inline children.
     */
    public app.core.ReverseStack<Long> offsetStack = new app.core.ReverseStack<>();
    public ChartPainter effects = new ChartPainter(this);
    public ListNodeWriter events = new ListNodeWriter(this);
    /**
     * Notified on entry and exit alongside the drawing; the no-argument constructor supplies a
     * NullEventHandler.
     */
    public ElementHandler5 observer;
    public boolean draftMode;

    public PageRenderer() {
        // Defaults to a NullEventHandler observer with draftMode off.
        this(new NullEventHandler(), false);
    }

    /**
     * Creates a vertical line starting at (x, top) with the given height.
     */
    public static app.core.PathNode createVerticalLine(float x, float top, float height) {
        // For example, x 10, top 5 and height 20 give a line from (10, 5) to (10, 25), stroked in
        // the separator color.
        app.core.PathNode line = app.core.PathNode.ofPoint(PointPacker.packFloats(x, top), PointPacker.packFloats(x, top + height));
        line.setShape(new app.core.StrokeStyle(StandardColors.SEPARATOR));
        return line;
    }

    public static boolean shouldRender(FrameLayout2 shape) {
        // A region with content always renders. An empty one renders only in print preview
        // with a non-zero mode, or when hidden content is shown and the settings are disabled.
        if (((Region4) shape.element).getTail() == null) {
            DrawingState settings = shape.document.getNodeFactory();
            boolean hasMode = settings.getComplianceLevel() != 0;
            if (!(shape.document.isPrintPreview() && hasMode
                    || shape.document.isShowingHidden() && !settings.isEnabled())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts a table cell into a page-space rectangle and adds it, together with its border
     * lines, to the given collector.
     */
    public static void collectCellBorders(ContourBuilder collector, FlowBlock cell) throws Exception {
        cell.getOwnerNode().getParentNode();
        LayoutBox5 content = (LayoutBox5) cell.getParentContainer();
        int height = content.measureSize();
        // The cell's height is the container's measured size less its inline offset, and its width
        // comes from measureOffset. fontBoxToRect turns both into a rectangle at the origin.
        int contentHeight = height - content.getInlineOffset();
        app.core.Rect2 bounds = app.core.UnitConverter2.fontBoxToRect(new app.core.Rectangle(0, 0, cell.measureOffset(), contentHeight));
        TimedMediaNode paragraph = new TimedMediaNode((LayoutBox5) cell.getParentContainer());
        // Preferred width and height are in thousandths and are added to the paragraph's position.
        // For example, 1500 with a paragraph x of 20 gives x 21.5, and the rectangle is shifted by
        // that amount.
        float x = cell.getPreferredWidth() / 1000.0F + paragraph.getX();
        float y = cell.getPreferredHeight() / 1000.0F + paragraph.getY();
        // The last argument is the cell's merge position (0 to 3), which CellEdge reads as its kind.
        collector.addSpanWithExtras(new app.core.Rect2(bounds.getX() + x, bounds.getY() + y, bounds.getWidth(), bounds.getHeight()),
                TableCellLayout.getBorderLine(cell, 1), TableCellLayout.getBorderLine(cell, 2), TableCellLayout.getBorderLine(cell, 3),
                TableCellLayout.getBorderLine(cell, 0), TableCellLayout.getBorderLine(cell, 6), TableCellLayout.getBorderLine(cell, 7),
                ((FormulaNode) cell.getOwnerNode()).getPositionType());
    }

    @Override
    public final void onOpen(TimedSpan table) throws Exception {
        textRenderer.endTable(table);
        this.events.visitSymbolEnd(table);
    }

    @Override
    public final void onStart(RepeatVisitor group) throws Exception {
        canvas.createMark(group.getPackedBounds(), false);
    }

    @Override
    public final void onEnd(Timing section) throws Exception {
        // onPage, which receives the same section type, pops one group after building the
        // section's borders.
        canvas.beginMark(section.getPackedBounds(), 2);
    }

    @Override
    public final boolean isActive() {
        return draftMode;
    }

    @Override
    public final void onReset() {
        canvas.popState();
    }

    /**
     * Renders two shapes on one page, side by side on a wide page and stacked on a tall one.
     */
    public final app.core.Length renderSideBySide(FrameLayout2 first, FrameLayout2 second, long size, int pageIndex, DrawingState settings) throws Exception {
        // The low 32 bits of size hold the width and the high 32 bits hold the height, both as
        // float bits. The page counts as wide when the width is at least the height, and half is
        // half of the larger side.
        int widthBits = (int) size;
        boolean landscape = Float.intBitsToFloat(widthBits) >= FloatBits.unpackHighFloat(size);
        float half = Math.max(Float.intBitsToFloat(widthBits), FloatBits.unpackHighFloat(size)) / 2.0F;
        app.core.Length page = new app.core.Length(size, pageIndex, !landscape);
        canvas = new Canvas2(page, settings);
        observer.emitAt(page.getUnit(), canvas);
        float secondY = 0.0F;
        // Example: a size 800 wide and 600 high is wide, so half is 400; the first shape moves
        // right until its right edge is at 400, and the second starts at x 400. A size 600 wide
        // and 800 high is tall, so the first shape moves down until its bottom is at 400, and the
        // second is placed at (0, 400).
        if (first != null) {
            float dx;
            float dy;
            if (landscape) {
                dx = half - first.getRight();
                dy = 0.0F;
            } else {
                dy = half - first.getBottom();
                dx = 0.0F;
            }
            renderShapeAt(first, dx, dy);
        }
        if (second != null) {
            // On a tall page the second shape goes below the middle at x 0, so y takes half and x
            // becomes zero.
            if (!landscape) {
                secondY = half;
                half = 0.0F;
            }
            renderShapeAt(second, half, secondY);
        }
        return page;
    }

    public final app.core.Length renderSingle(FrameLayout2 shape, DrawingState settings) throws Exception {
        // The page size comes from the region's extent through divideFixedPairMilli, and a frame
        // type of 2 sets the Length's boolean argument.
        app.core.Length page = new app.core.Length(app.core.UnitConverter2.divideFixedPairMilli(((Region4) shape.element).getExtent()),
                ((Region4) shape.element).getFrameSize(), ((Region4) shape.element).getFrameType() == 2);
        canvas = new Canvas2(page, settings);
        // The observer receives the new canvas before anything is drawn into it.
        observer.emitAt(page.getUnit(), canvas);
        renderShape(shape);
        return page;
    }

    public final void drawFrameBorder(FrameBorder border) throws Exception {
        // A null border draws nothing. Otherwise the collector is cleared, holds only this
        // border's span and is built at once.
        if (border != null) {
            frameBorders.reset();
            frameBorders.addSpan(border.getBounds(), border.getLeftBorder(), border.getRightBorder(), border.getTopBorder(), border.getBottomBorder());
            frameBorders.buildIfNeeded(canvas);
        }
    }

    public final void renderShape(FrameLayout2 shape) throws Exception {
        DrawingShape fill = shape.document.getBackgroundShape();
        // A renderable background fill brackets the whole shape: its resolved operation is applied
        // before rendering, and canvas.reset undoes it at the end.
        boolean masked = fill != null && fill.isRenderable();
        if (masked) {
            InheritableAttributes mask = FillResolver.resolveFill(fill);
            canvas.applyOperation(mask);
        }
        textRenderer = new DocumentRenderer(canvas, observer, shape.document.getSettings(), shape.isRtl());
        // Fresh collectors for each shape keep borders still pending from one shape from being
        // built into the next.
        borders = new ContourBuilder(2);
        frameBorders = new ContourBuilder(3);
        // Layout is updated first, and then render receives this renderer as its listener.
        shape.element.updateLayout();
        shape.render(this);
        int colorMode = canvas.getContext().getCompatVersion();
        // A compatibility version of 0 leaves the drawing unchanged, 1 applies a ColorModeFilter
        // to the current group, and any other value throws IllegalArgumentException.
        if (colorMode != 0) {
            if (colorMode != 1) {
                throw new IllegalArgumentException();
            }
            GroupFilters.applyFilter(canvas.current(), new ColorModeFilter());
        }
        if (masked) {
            canvas.reset();
        }
    }

    public final void renderShapeAt(FrameLayout2 shape, float dx, float dy) throws Exception {
        if (shape == null) {
            return;
        }
        // The shape is drawn inside a group moved by (dx, dy) that is popped afterwards, so the
        // offset applies only to this shape.
        canvas.createMark(PointPacker.packFloats(dx, dy), false);
        renderShape(shape);
        canvas.popState();
    }

    public final Canvas2 getCanvas() {
        return canvas;
    }

    public final ContourBuilder currentBorders() {
        // Requires an enclosing block; onNode pushes the collector this returns.
        return borderStack.peek();
    }

    @Override
    public final void onItem(InlineBlock block) {
        // Undoes onNode in reverse: borders are flushed before their collector is popped, and
        // the group is popped before the layer ends.
        currentBorders().buildIfNeeded(canvas);
        borderStack.pop();
        canvas.popState();
        canvas.endLayer();
        observer.onBlockLeft(block);
        events.visitEnd(block);
    }

    @Override
    public final void onText(TimedMediaNode paragraph) {
        // Pops the group pushed at the end of onValue.
        canvas.popState();
        observer.closeEntry(paragraph);
        events.visitFieldEnd(paragraph);
    }

    @Override
    public final void onBegin(FrameLayout2 shape) throws Exception {
        // Foreground frame borders are drawn here over the content; background ones are drawn in
        // onMark.
        if ((DocumentPart) ((Region4) shape.element).getTail() != null) {
            FrameBorder border = shape.getFrameBorder();
            if (border != null && border.isForeground()) {
                drawFrameBorder(border);
            }
        }
        BorderPainter.paintBorders(shape, canvas);
        if (shouldRender(shape)) {
            effects.paint(shape, canvas);
        }
        if (!canvas.getContext().getOutlineColor().isTransparent()) {
            canvas.appendText(new app.core.Rect2(shape.getX(), shape.getY(), shape.getRight(), shape.getBottom()), canvas.getContext().getOutlineColor());
        }
        // Pops only if onMark pushed, so shouldRender must give the same answer on entry and
        // exit.
        if (shouldRender(shape)) {
            ((app.core.GraphicsState6) canvas.current()).setPaint(shape.getPaint());
            canvas.popState();
        }
    }

    @Override
    public final void onFinish(TableCellLayout cell) {
        try {
            // The background group from onFlush is popped before the cell's own group.
            if (cell.hasBackground() && cell.isMasked()) {
                canvas.popState();
            }
            canvas.popState();
            // Merge types 1, 2 and 3 add the cell's borders to the enclosing block's collector,
            // which onItem builds; other merge types add none here.
            int kind = cell.getMergeType();
            if (kind == 1 || kind == 2 || kind == 3) {
                collectCellBorders(currentBorders(), (FlowBlock) cell.element);
            }
            if (cell.isMasked()) {
                canvas.reset();
            }
            observer.removeRun(cell);
            events.visitHyperlinkEnd(cell);
            // For merge type 3, the continuation cell found by findAnchor is rendered at once
            // through this renderer.
            if (cell.getMergeType() == 3) {
                FlowBlock continuation = LayoutUtils.findAnchor((FlowBlock) cell.element, false);
                new TableCellLayout(continuation, (FlowBlock) cell.element).render(this);
            }
            // The mask is popped only after the continuation renders, so during that render
            // maskStack still holds this cell's bounds beneath anything the continuation pushes.
            if (cell.isMasked()) {
                maskStack.pop();
            }
            return;
        } catch (Exception e) {
            // The method declares no checked exceptions, so any failure is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onNode(InlineBlock block) throws Exception {
        events.visitStart(block);
        observer.applyStyle(block);
        canvas.beginLayer();
        block.setLayerIndex(canvas.getLayerIndex());
        app.core.GraphicsState6 group = canvas.createMark(block.getPackedBounds(), false);
        // While onValue is replaying heading rows, offsetStack holds the raise, and each block's
        // group is moved up by its y. For example, a pushed y of 12.5 translates by (0, -12.5),
        // while a zero offset adds no translation.
        if (offsetStack.size() > 0) {
            long offset = offsetStack.peek().longValue();
            if (!PointPacker.equalPoints(offset, 0L)) {
                group.getTransform().translateWith(0.0F, -PointPacker.unpackY(offset), 1);
            }
        }
        // Each block gets its own collector: onFinish adds cell borders to it through
        // currentBorders, and onItem builds and pops it.
        borderStack.push(new ContourBuilder(0));
    }

    @Override
    public final void onValue(TimedMediaNode paragraph) {
        try {
            LayoutBox5 block = (LayoutBox5) paragraph.element;
            // A row part that repeats its table's heading rows first replays them in a group raised
            // by the indent and clipped to the first heading row.
            if (block.isInFrame()) {
                // The indent is the parent's content height in thousandths, so 1500 gives 1.5. The
                // replay group sits at the paragraph's x, with its y reduced by that amount.
                int indent = ((DocObject) block.getOwnerNode().getParentNode()).getContentHeight();
                float indentOffset = indent / 1000.0F;
                app.core.GraphicsState6 group = canvas.createMark(PointPacker.packFloats(Float.intBitsToFloat((int) paragraph.getPackedBounds()),
                        PointPacker.unpackY(paragraph.getPackedBounds()) - indentOffset), false);
                LayoutBox5 first = ((ParagraphNode) ((DocObject) block.getOwnerNode().getParentNode()).getFirst()).getFirstNode();
                // Top is the high 32 bits of the measurement minus the first row's top offset.
                // It is pushed so nested blocks move up by it.
                int top = (int) (Parent.computeTranslation(first, 2, true, false) >> 32) - first.getCachedTopOffset();
                group.setPath(app.core.PathNode.ofRect(app.core.UnitConverter2.fontBoxToRect(ClipBounds.forNode(first, indent))));
                offsetStack.push(PointPacker.packFloats(0.0F, top / 1000.0F));
                // Replay stops at the first row that is not a heading row or at the end of the table.
                for (ParagraphNode child = (ParagraphNode) ((DocObject) block.getOwnerNode().getParentNode()).getFirst();
                        child != null && child.getParagraphProperties().isHidden(); child = (ParagraphNode) child.getNextSibling()) {
                    new TimedMediaNode(child.getFirstNode(), (byte) 0).render(this);
                }
                // After the replay, the offset is popped so later blocks are not raised, the
                // current borders are adjusted by -indentOffset through scaleAll, and the replay
                // group is popped before the paragraph's own events and group.
                offsetStack.pop();
                currentBorders().scaleAll(-indentOffset);
                canvas.popState();
            }
            events.visitField(paragraph);
            observer.addEntry(paragraph);
            canvas.createMark(paragraph.getPackedBounds(), false);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onHeader(TimedSegment line) throws Exception {
        // The line's text is flushed inside the line group. The line group is popped next, so
        // stops, borders and outline use the paragraph's coordinates.
        textRenderer.finish();
        this.canvas.popState();
        // Each default tab stop is drawn as a vertical separator line that starts at the line's y,
        // with getBottom used as its height.
        float[] stops = line.getRuler().getDefaultTabPositions();
        float top = line.getY();
        float height = line.getBottom();
        for (int i = 0; i < stops.length; i++) {
            this.canvas.append(createVerticalLine(stops[i], top, height));
        }
        // A bordered line adds its span, and unless its border merges, pending borders are built
        // now. A merged border stays in the collector until a later build in onHeader, onList or
        // onPage.
        if (line.hasBorders()) {
            borders.addSpanAndSegment(line.getBounds(), line.getLeftBorder(), line.getRightBorder(), line.getTopBorder(), line.getBottomBorder());
            if (!line.isBorderMerged()) {
                borders.buildIfNeeded(this.canvas);
            }
        } else {
            // A line without borders still builds whatever earlier merged lines left pending.
            borders.buildIfNeeded(this.canvas);
        }
        // Ends the mask begun in onError.
        this.canvas.reset();
        if (!this.canvas.getContext().getLineColor().isTransparent()) {
            // The width runs to the larger of the line's measured offset and the shading width,
            // both in thousandths, minus x plus the top border width. For example, 50000 and 40000
            // with x 10 and a border width of 0.5 give 40.5.
            this.canvas.appendText(new app.core.Rect2(line.getX(), line.getY(),
                    Math.max(((LayoutBox) line.element).measureOffset(), ((EncoderSettings) line.element.getOwnerNode().getShading()).getWidth()) / 1000.0F - line.getX() + line.getTopBorder().getWidth(), line.getBottom()),
                    this.canvas.getContext().getLineColor());
        }
        observer.onLineLeft();
        events.handleFootnote(line);
    }

    @Override
    public final void onMark(FrameLayout2 shape) throws Exception {
        // The group is pushed only when the shape renders; onBegin pops under the same test.
        if (shouldRender(shape)) {
            this.canvas.createMark(PointPacker.packFloats(0.0F, 0.0F), false);
        }
        Canvas2 canvas = this.canvas;
        DrawingShape fill = shape.document.getBackgroundShape();
        if (fill != null) {
            DrawingShapeBuilder tileRenderer = new DrawingShapeBuilder(shape.document.getFontSettings(), 0, null, shape.document.getStyleMap());
            long tileSize;
            // A non-stretched fill whose kind is not 2 uses a tile of 800 by 600 pixels converted
            // to points, halved on both sides for kinds 5 and 7; otherwise one tile covers the
            // shape's right and bottom. Unknown kinds throw.
            if (!fill.isStretched() && fill.getFillFormat().getKind() != 2) {
                float scale;
                switch (fill.getFillFormat().getKind()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                        scale = 1.0F;
                        break;
                    case 5:
                    case 7:
                        scale = 0.5F;
                        break;
                    default:
                        throw new IllegalArgumentException("Parameter name: fillType");
                }
                tileSize = FloatBits.packFloats((float) app.core.UnitConverter2.pixelsToPoints(800.0) * scale, (float) app.core.UnitConverter2.pixelsToPoints(600.0) * scale);
            } else {
                tileSize = FloatBits.packFloats(shape.getRight(), shape.getBottom());
            }
            // The tile width is the low 32 float bits of tileSize and the height the high ones;
            // the halves give the tile centre used for flipping.
            float tileWidth = Float.intBitsToFloat((int) tileSize);
            float tileHeight = FloatBits.unpackHighFloat(tileSize);
            float halfWidth = tileWidth * 0.5F;
            float halfHeight = 0.5F * tileHeight;
            app.core.GraphicsState6 tile = tileRenderer.build(new Geometry(fill, tileSize), false);
            tile.setPaint(null);
            boolean mirror;
            // Kinds 4 to 8 mirror alternate tiles, kinds 0 to 3 and 9 repeat them unchanged, and
            // any other kind throws.
            switch (fill.getFillFormat().getKind()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 9:
                    mirror = false;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    mirror = true;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            // Tile the fill over the shape, flipping every other tile when mirroring.
            float y = 0.0F;
            float flipY = 1.0F;
            while (y < shape.getBottom()) {
                float x = 0.0F;
                float flipX = 1.0F;
                while (x < shape.getRight()) {
                    // Each copy gets a fresh transform that moves its centre to the origin, flips
                    // it, moves it back and then shifts it to (x, y), so a flipped tile stays in
                    // its own cell.
                    app.core.GraphicsState6 tileCopy = tile.copyTyped();
                    tileCopy.setTransform(new app.core.AffineTransform());
                    tileCopy.getTransform().translateWith(-halfWidth, -halfHeight, 1);
                    tileCopy.getTransform().scaleWith(flipX, flipY, 1);
                    tileCopy.getTransform().translateWith(halfWidth, halfHeight, 1);
                    tileCopy.getTransform().translateWith(x, y, 1);
                    canvas.append(tileCopy);
                    // Tiles continue while their start lies inside the shape, so the last column
                    // and row may overhang. For a right edge of 500 and a tile width of 200,
                    // copies start at 0, 200 and 400, with flipX 1, -1, 1 when mirroring.
                    x += tileWidth;
                    if (mirror) {
                        flipX = -flipX;
                    }
                }
                y += tileHeight;
                if (mirror) {
                    flipY = -flipY;
                }
            }
        }
        // Selections are painted only when the shape renders, the same test that decided the group
        // push above.
        if (shouldRender(shape)) {
            this.effects.paintSelections(shape, this.canvas);
        }
        if ((DocumentPart) ((Region4) shape.element).getTail() != null) {
            FrameBorder border = shape.getFrameBorder();
            if (border != null && !border.isForeground()) {
                drawFrameBorder(border);
            }
        }
    }

    @Override
    public final void onField(LayoutNode3 frame) {
        canvas.popState();
        // Only tracked frames notify the observer, matching onFrame.
        if (frame.isSpecial()) {
            observer.flush();
        }
    }

    @Override
    public final void onList(GlyphMetrics region) throws Exception {
        // Pending borders are built before the region group from onIndex is popped, so they are
        // drawn inside that group.
        borders.buildIfNeeded(canvas);
        canvas.popState();
        // A column region is outlined in the border color and any other region in the text color,
        // each only when that color is not transparent.
        if (region.isColumn() && !canvas.getContext().getBorderColor().isTransparent()) {
            canvas.appendText(new app.core.Rect2(region.getX(), region.getY(), region.getRight(), region.getBottom()), canvas.getContext().getBorderColor());
        } else if (!region.isColumn() && !canvas.getContext().getTextColor().isTransparent()) {
            canvas.appendText(new app.core.Rect2(region.getX(), region.getY(), region.getRight(), region.getBottom()), canvas.getContext().getTextColor());
        }
        observer.flush();
    }

    @Override
    public final void onFlush(TableCellLayout cell) throws Exception {
        events.visitHyperlink(cell);
        observer.addRun(cell);
        // A masked cell applies its border style and emits the mask item at its mask bounds,
        // shifted by the cell's position, before its own group is pushed.
        if (cell.isMasked()) {
            canvas.applyOperation(cell.getBorderStyle());
            app.core.Rect2 maskBounds = cell.getMaskBounds();
            ChartItemFactory.emitItem(new app.core.Rect2(maskBounds.getX() + cell.getX(), maskBounds.getY() + cell.getY(), maskBounds.getWidth(), maskBounds.getHeight()), cell.getBorderStyle(), canvas);
        }
        app.core.GraphicsState6 group = canvas.createMark(cell.getPackedBounds(), false);
        if (cell.isMasked()) {
            group.setPath(app.core.PathNode.ofRect(cell.getBounds()));
            app.core.Rect2 maskBounds = cell.getMaskBounds();
            // With a background, a second group takes the element's transform, and EMPTY is pushed
            // in place of the mask bounds, so onError leaves highlight areas unclipped inside this
            // cell. onFinish pops this extra group first.
            if (cell.hasBackground()) {
                app.core.GraphicsState6 backgroundGroup = canvas.createMark(0L, false);
                backgroundGroup.setTransform(((FlowBlock) cell.element).computeTransform(backgroundGroup.getTransform()));
                maskBounds = app.core.Rect2.EMPTY;
            }
            maskStack.push(maskBounds);
        }
    }

    @Override
    public final void onError(TimedSegment line) throws Exception {
        events.handleBookmarkEnds(line);
        observer.onLineEntered(line);
        // Every line begins a mask, which onHeader ends.
        this.canvas.applyOperation(line.getMask());
        // Highlights are emitted only for a non-empty line whose shading parameters are not plain
        // or whose mask the canvas can apply.
        if (!((LayoutBox) line.element).isEmpty()
                && (!((EncoderSettings) line.element.getOwnerNode().getShading()).getAdaptiveParams().isPlain()
                || this.canvas.isApplicable(line.getMask()))) {
            app.core.Rect2 mask;
            // The innermost masked cell's bounds clip each highlight area. With no masked cell, or
            // an EMPTY entry, the areas are emitted whole.
            if (maskStack.size() > 0) {
                mask = maskStack.peek();
            } else {
                mask = app.core.Rect2.EMPTY;
            }
            for (int i = 0; i < line.getHighlightAreas().size(); i++) {
                app.core.Rect2 area = line.getHighlightAreas().get(i);
                if (!mask.isEmpty()) {
                    area = app.core.Rect2.intersection(area, mask);
                }
                ChartItemFactory.emitItem(area, line.getMask(), this.canvas);
            }
        }
        this.canvas.createMark(line.getPackedBounds(), ((EncoderSettings) line.element.getOwnerNode().getShading()).getKeyInterval() == 1);
        // The text renderer collects the line's items until onHeader finishes it; its offset is
        // what the link areas below are resolved against.
        textRenderer.startPage(line);
        ArrayList<LinkInfo> links = line.getLinks();
        if (links != null) {
            for (LinkInfo link : links) {
                // Links whose address normalizes to null or empty are skipped. Each remaining link
                // becomes a HyperlinkArea at the canvas's current offset.
                if (link != null && !app.core.Text2.isNullOrEmpty(app.core.UriAction.normalizeUri(link.getAddress(), true))) {
                    HyperlinkArea area = new HyperlinkArea(this.canvas.addOffset(0L), link.getBounds(), link.getAddress());
                    this.canvas.append(area);
                }
            }
        }
    }

    @Override
    public final void onFrame(LayoutNode3 frame) throws Exception {
        if (frame.isSpecial()) {
            observer.processItem(frame);
        }
        // Part types 512, 256 and 8192 open their group with beginMark and pass the type; every
        // other type uses a plain createMark. Either way, onField pops the group.
        int type = frame.element.getPartType();
        app.core.GraphicsState6 group;
        if (type == 512 || type == 256 || type == 8192) {
            group = canvas.beginMark(frame.getPackedBounds(), type);
        } else {
            group = canvas.createMark(frame.getPackedBounds(), false);
        }
        if (frame.hasBounds()) {
            group.setPath(app.core.PathNode.ofRect(frame.getBounds()));
        }
        if (frame.getPaint() != null) {
            group.setPaint(frame.getPaint());
        }
    }

    @Override
    public final void onClose(TimedSpan table) throws Exception {
        // Events fire before the text renderer starts; onOpen ends the table first, then fires
        // events.
        this.events.visitSymbolStart(table);
        textRenderer.beginTable();
    }

    @Override
    public final void onIndex(GlyphMetrics region) throws Exception {
        // The region group opened here is clipped to the region's bounds, and onList pops it after
        // building the borders.
        observer.visitNode(region);
        canvas.beginMark(region.getPackedBounds(), region.element.getPartType()).setPath(app.core.PathNode.ofRect(region.getBounds()));
    }

    @Override
    public final void onPage(Timing section) throws Exception {
        // Borders pending for the section are built inside its group before the group is popped.
        borders.buildIfNeeded(canvas);
        canvas.popState();
        if (!canvas.getContext().getBackgroundColor().isTransparent()) {
            canvas.appendText(new app.core.Rect2(section.getX(), section.getY(), section.getRight(), section.getBottom()), canvas.getContext().getBackgroundColor());
        }
        // A delay of Integer.MIN_VALUE means there is no separator. Otherwise the delay is the
        // separator's x in thousandths, so 72000 gives 72.
        if (section.getDelay() != Integer.MIN_VALUE) {
            // Draw the column separator, leaving gaps where anchored shapes cross it.
            ArrayList<Range> excluded = new ArrayList<>();
            ElementList4 shapes = section.element.findSection().ensureBounds(false);
            if (shapes != null) {
                for (FloatBox shape : shapes) {
                    // Only shapes of float types 21595 and 21537 can cut the separator; all others
                    // are skipped.
                    if (shape.getFloatType() != 21595 && shape.getFloatType() != 21537) {
                        continue;
                    }
                    app.core.Rectangle bounds = section.bounds(shape);
                    // A shape cuts the separator only when x lies strictly between its left and
                    // right, so a shape whose edge is exactly at x leaves it whole. The cutting
                    // shape's top-to-bottom range is excluded.
                    if (section.getDelay() > bounds.getLeft() && section.getDelay() < bounds.getRight()) {
                        app.core.ListUtils.addAndGetIndex(excluded, new Range(bounds.getTop(), bounds.getBottom()));
                    }
                }
            }
            // The separator spans from the section's end offset across the element's measured
            // size, less the excluded ranges, and each remaining segment is drawn as one line.
            ArrayList<Range> segments = new Range(section.getEndOffset(), section.getEndOffset() + section.element.measureSize()).subtract(excluded);
            float x = section.getDelay() / 1000.0F;
            for (Range segment : segments) {
                app.core.PathNode line = app.core.PathNode.ofPoint(PointPacker.packFloats(x, segment.getStart() / 1000.0F), PointPacker.packFloats(x, segment.getEnd() / 1000.0F));
                line.setShape(new app.core.StrokeStyle(StandardColors.SEPARATOR));
                canvas.append(line);
            }
        }
    }

    @Override
    public final void onGroup(FormattedWord run) {
        // Inline items go straight to the text renderer, which holds them until onHeader finishes
        // the line.
        textRenderer.addElement(run);
    }

    @Override
    public final void onSpan(VisitorNode field) {
        textRenderer.addElement(field);
        events.visitEndField(field);
    }

    @Override
    public final void onVisit(ElementKind lineBreak) throws Exception {
        textRenderer.drawEndOfLine(lineBreak);
    }

    @Override
    public final void onZone(SpanWrapper picture) throws Exception {
        textRenderer.drawPicture(picture);
    }

    @Override
    public final void onHook(HookNode symbol) throws Exception {
        textRenderer.addElement(symbol);
    }

    @Override
    public final void onTable(BlockInput equation) throws Exception {
        textRenderer.drawField(equation);
    }

    @Override
    public final void onUnit(VisitNode tab) throws Exception {
        textRenderer.drawRule(tab);
    }

    @Override
    public final void onWindow(LayoutBox3 note) throws Exception {
        textRenderer.drawFormControl(note);
    }

    @Override
    public final void onYield(AcceptingNode run) {
        textRenderer.addElement(run);
    }

    @Override
    public final void onXref(DispatchNode chart) throws Exception {
        // Charts that are not visible draw nothing.
        if (chart.isVisible()) {
            textRenderer.drawCheckbox(chart);
        }
    }

    public PageRenderer(ElementHandler5 observer) {
        this(observer, false);
    }

    /**
     * The canvas, text renderer and border collectors stay null until renderSingle or
     * renderSideBySide runs.
     */
    public PageRenderer(ElementHandler5 observer, boolean draftMode) {
        this.observer = observer;
        this.draftMode = draftMode;
    }
}
