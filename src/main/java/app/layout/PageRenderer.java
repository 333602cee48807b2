package app.layout;

import java.util.ArrayList;
import app.core.PointPacker;
import app.core.FloatBits;

/**
 * Walks the layout tree and renders its elements onto a drawing canvas.
 */
public final class PageRenderer extends LayoutVisitor {
    public DrawingCanvas canvas;
    public TextRenderer textRenderer;
    public BorderCollector borders;
    public BorderCollector frameBorders;
    /**
     * One collector per open block: pushed in enterBlock, popped in leaveBlock.
     */
    public app.core.ReverseStack<BorderCollector> borderStack = new app.core.ReverseStack<>();
    /**
     * Holds bounds only for masked cells: pushed in enterCell, popped in leaveCell.
     */
    public app.core.ReverseStack<app.core.Rect2> maskStack = new app.core.ReverseStack<>();
    /**
     * Non-empty only while enterParagraph replays a list's inline children.
     */
    public app.core.ReverseStack<Long> offsetStack = new app.core.ReverseStack<>();
    public ShapeEffectRenderer effects = new ShapeEffectRenderer(this);
    public RenderEventDispatcher events = new RenderEventDispatcher(this);
    public RenderObserver observer;
    public boolean draftMode;

    /**
     * Uses the default observer and non-draft rendering.
     */
    public PageRenderer() {
        this(new DefaultRenderObserver(), false);
    }

    /**
     * Creates a vertical line starting at (x, top) with the given height.
     */
    public static app.core.PathShape createVerticalLine(float x, float top, float height) {
        // Height 20 from (10, 5) gives a line to (10, 25).
        app.core.PathShape line = app.core.PathShape.line(PointPacker.packFloats(x, top), PointPacker.packFloats(x, top + height));
        line.setStroke(new Stroke(StandardColors.SEPARATOR));
        return line;
    }

    public static boolean shouldRender(ShapeElement shape) {
        // Shown or forced shapes always render. Otherwise a shape renders only in print preview
        // with a non-zero mode, or when hidden content is shown and the settings are disabled.
        if (!shape.isShown(false) && !shape.isForced()) {
            RenderSettings settings = shape.node.getDocument().getRenderSettings();
            boolean hasMode = settings.getMode().getValue() != 0;
            if (!(shape.node.getDocument().isPrintPreview() && hasMode
                    || shape.node.getDocument().isShowingHidden() && !settings.isEnabled())) {
                return false;
            }
        }
        return true;
    }

    public static void collectCellBorders(BorderCollector collector, CellNode cell) throws Exception {
        cell.getRow();
        BlockNode content = (BlockNode) cell.getLayoutNode();
        int height = content.getHeight();
        // Bottom padding is left out of the border box: height 5000 with padding 500 gives 4500.
        int contentHeight = content.hasBottomPadding() ? height - content.getBottomPadding() : height;
        app.core.Rect2 bounds = app.core.UnitConverter2.fontBoxToRect(new app.core.Rectangle(0, 0, cell.getWidth(), contentHeight));
        ParagraphElement paragraph = new ParagraphElement((BlockNode) cell.getLayoutNode());
        // Cell offsets are in thousandths: 12000 becomes 12.0 before the paragraph offset is
        // added.
        float x = cell.getOffsetX() / 1000.0F + paragraph.getX();
        float y = cell.getOffsetY() / 1000.0F + paragraph.getY();
        // The last argument marks cells in header rows.
        collector.addCell(new app.core.Rect2(bounds.getX() + x, bounds.getY() + y, bounds.getWidth(), bounds.getHeight()),
                CellElement.getBorder(cell, 1), CellElement.getBorder(cell, 2), CellElement.getBorder(cell, 3),
                CellElement.getBorder(cell, 0), CellElement.getBorder(cell, 6), CellElement.getBorder(cell, 7),
                ((TableRowNode) cell.getRow()).isHeaderRow());
    }

    @Override
    public final void leaveTable(TableElement table) throws Exception {
        textRenderer.endTable(table);
        this.events.onTableLeft(table);
    }

    @Override
    public final void enterGroup(GroupShapeElement group) throws Exception {
        canvas.pushGroup(group.getPosition(), false);
    }

    @Override
    public final void enterSection(SectionElement section) throws Exception {
        canvas.pushTypedGroup(section.getPosition(), 2);
    }

    @Override
    public final boolean isDraftMode() {
        return draftMode;
    }

    @Override
    public final void leaveGroup() {
        canvas.popGroup();
    }

    /**
     * Renders two shapes on one page, side by side on a wide page and stacked on a tall one.
     */
    public final Page renderSideBySide(ShapeElement first, ShapeElement second, long size, int pageIndex, RenderSettings settings) throws Exception {
        int widthBits = (int) size;
        // Width sits in the low 32 bits as float bits; a square page counts as landscape.
        boolean landscape = Float.intBitsToFloat(widthBits) >= FloatBits.unpackHighFloat(size);
        // Half of the longer side: 800 by 600 gives 400.
        float half = Math.max(Float.intBitsToFloat(widthBits), FloatBits.unpackHighFloat(size)) / 2.0F;
        Page page = new Page(size, pageIndex, !landscape);
        // Each call replaces the canvas, and the observer sees it before anything is drawn.
        canvas = new DrawingCanvas(page, settings);
        observer.onPageStarted(page.getId(), canvas);
        float secondY = 0.0F;
        // Either shape may be null; its half of the page stays empty.
        if (first != null) {
            float dx;
            float dy;
            if (landscape) {
                // The first shape ends at the midline: half 400 and width 300 give dx 100.
                dx = half - first.getWidth();
                dy = 0.0F;
            } else {
                dy = half - first.getHeight();
                dx = 0.0F;
            }
            renderShapeAt(first, dx, dy);
        }
        if (second != null) {
            // The second shape starts at the midline: at x = half when wide, at y = half when
            // tall.
            if (!landscape) {
                secondY = half;
                half = 0.0F;
            }
            renderShapeAt(second, half, secondY);
        }
        return page;
    }

    public final Page renderSingle(ShapeElement shape, RenderSettings settings) throws Exception {
        // Page size, index and orientation come from the shape's node, not the caller.
        Page page = new Page(app.core.UnitConverter2.divideFixedPairMilli(((DmlNode) shape.node).getPageSize()),
                ((DmlNode) shape.node).getPageIndex(), ((DmlNode) shape.node).getOrientation() == 2);
        canvas = new DrawingCanvas(page, settings);
        observer.onPageStarted(page.getId(), canvas);
        renderShape(shape);
        return page;
    }

    public final void drawFrameBorder(FrameBorder border) throws Exception {
        if (border != null) {
            // Cleared first so only this border is flushed. Needs the collector created by
            // renderShape.
            frameBorders.clear();
            frameBorders.addBorders(border.getBounds(), border.getLeftBorder(), border.getTopBorder(), border.getRightBorder(), border.getBottomBorder());
            frameBorders.flush(canvas);
        }
    }

    /**
     * Text renderer and border collectors are rebuilt per shape, so no state carries over between
     * shapes.
     */
    public final void renderShape(ShapeElement shape) throws Exception {
        BackgroundFill fill = shape.shapeInfo.getBackgroundFill();
        boolean masked = fill != null && fill.hasImage();
        // An image fill wraps the whole shape in a mask that is ended after the colour filter.
        if (masked) {
            FillMask mask = FillMasks.create(fill);
            canvas.beginMask(mask);
        }
        TextBody body = shape.shapeInfo.getTextBody();
        textRenderer = new TextRenderer(canvas, observer, body, this.draftMode);
        borders = new BorderCollector(2);
        frameBorders = new BorderCollector(3);
        LayoutNode.prepare(shape.node);
        shape.accept(this);
        int colorMode = canvas.getOptions().getColorMode().getCode();
        // Mode 0 draws as is and mode 1 filters the current group. Any other mode throws
        // IllegalArgumentException.
        if (colorMode != 0) {
            if (colorMode != 1) {
                throw new IllegalArgumentException();
            }
            GroupFilters.applyFilter(canvas.getCurrentGroup(), new ColorModeFilter());
        }
        if (masked) {
            canvas.endMask();
        }
    }

    public final void renderShapeAt(ShapeElement shape, float dx, float dy) throws Exception {
        // A null shape pushes no group and draws nothing.
        if (shape == null) {
            return;
        }
        canvas.pushGroup(PointPacker.packFloats(dx, dy), false);
        renderShape(shape);
        canvas.popGroup();
    }

    public final DrawingCanvas getCanvas() {
        return canvas;
    }

    public final BorderCollector currentBorders() {
        // Requires an enclosing block; enterBlock pushes the collector this returns.
        return borderStack.peek();
    }

    @Override
    public final void leaveBlock(BlockElement block) {
        // Undoes enterBlock in reverse: borders are flushed before their collector is popped, and
        // the group is popped before the layer ends.
        currentBorders().flush(canvas);
        borderStack.pop();
        canvas.popGroup();
        canvas.endLayer();
        observer.onBlockLeft(block);
        events.onBlockLeft(block);
    }

    @Override
    public final void leaveParagraph(ParagraphElement paragraph) {
        // Pops the group pushed at the end of enterParagraph.
        canvas.popGroup();
        observer.onParagraphLeft(paragraph);
        events.onParagraphLeft(paragraph);
    }

    @Override
    public final void leaveShape(ShapeElement shape) throws Exception {
        // Foreground frame borders are drawn here over the content; background ones are drawn in
        // enterShape.
        if ((TextFrameNode) ((DmlNode) shape.node).getTextFrame() != null) {
            FrameBorder border = shape.getFrameBorder();
            if (border != null && border.isForeground()) {
                drawFrameBorder(border);
            }
        }
        ShapeOutlines.draw(shape, canvas);
        if (shouldRender(shape)) {
            effects.afterShape(shape, canvas);
        }
        if (!canvas.getOptions().getShapeOutline().isNone()) {
            canvas.drawOutline(new app.core.Rect2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()), canvas.getOptions().getShapeOutline());
        }
        // Pops only if enterShape pushed, so shouldRender must give the same answer on entry and
        // exit.
        if (shouldRender(shape)) {
            ((RenderGroup) canvas.getCurrentGroup()).setPaint(shape.getPaint());
            canvas.popGroup();
        }
    }

    @Override
    public final void leaveCell(CellElement cell) {
        // Checked exceptions are rethrown as RuntimeException because this override declares none.
        try {
            // The background group from enterCell is popped before the cell's own group.
            if (cell.hasBackground() && cell.isMasked()) {
                canvas.popGroup();
            }
            canvas.popGroup();
            int kind = cell.getKind();
            if (kind == 1 || kind == 2 || kind == 3) {
                collectCellBorders(currentBorders(), (CellNode) cell.node);
            }
            if (cell.isMasked()) {
                canvas.endMask();
            }
            observer.onCellLeft(cell);
            events.onCellLeft(cell);
            // A continuation cell is visited at once, before this cell's mask bounds are popped,
            // so it still sees them.
            if (cell.getKind() == 3) {
                CellNode continuation = CellLinks.getContinuation((CellNode) cell.node, false);
                new CellElement(continuation, (CellNode) cell.node).accept(this);
            }
            if (cell.isMasked()) {
                maskStack.pop();
            }
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void enterBlock(BlockElement block) throws Exception {
        events.onBlockEntered(block);
        observer.onBlockEntered(block);
        canvas.beginLayer();
        // The block records the layer it opened so later drawing can target it.
        block.setLayerIndex(canvas.getLayerIndex());
        RenderGroup group = canvas.pushGroup(block.getPosition(), false);
        if (offsetStack.size() > 0) {
            long offset = offsetStack.peek().longValue();
            if (!PointPacker.equalPoints(offset, 0L)) {
                group.getTransform().translate(0.0F, -PointPacker.unpackY(offset), 1);
            }
        }
        borderStack.push(new BorderCollector(0));
    }

    @Override
    public final void enterParagraph(ParagraphElement paragraph) {
        try {
            // Checked exceptions are rethrown as RuntimeException because this override declares
            // none.
            BlockNode block = (BlockNode) paragraph.node;
            // In a list, the list's leading inline children are first replayed in a group raised
            // by the indent and clipped to the first child.
            if (block.hasList()) {
                int indent = ((ListNode) ((ContainerNode) block.getParent()).getParent()).getIndent();
                // Indent is in thousandths: 1500 raises the group by 1.5.
                float indentOffset = indent / 1000.0F;
                RenderGroup group = canvas.pushGroup(PointPacker.packFloats(Float.intBitsToFloat((int) paragraph.getPosition()),
                        PointPacker.unpackY(paragraph.getPosition()) - indentOffset), false);
                LayoutNode first = ((ContainerNode) ((ListNode) ((ContainerNode) block.getParent()).getParent()).getFirstChild()).getLayoutNode();
                // Top is the high 32 bits of the measurement minus the first child's top offset.
                // It is pushed so nested blocks move up by it.
                int top = (int) (LayoutNode.measure(first, 2, true, false) >> 32) - ((BlockNode) first).getTopOffset();
                group.setClip(app.core.PathShape.fromRect(app.core.UnitConverter2.fontBoxToRect(ClipBounds.forNode(first, indent))));
                offsetStack.push(PointPacker.packFloats(0.0F, top / 1000.0F));
                // Replay stops at the first non-inline child or at the end of the list.
                for (ContainerNode child = (ContainerNode) ((ListNode) ((ContainerNode) block.getParent()).getParent()).getFirstChild();
                        child != null && child.getProperties().isInline(); child = (ContainerNode) child.getNextSibling()) {
                    new ParagraphElement(child.getLayoutNode(), (byte) 0).accept(this);
                }
                offsetStack.pop();
                // Shifts collected borders back by the indent the replay group used.
                currentBorders().offset(-indentOffset);
                canvas.popGroup();
            }
            events.onParagraphEntered(paragraph);
            observer.onParagraphEntered(paragraph);
            canvas.pushGroup(paragraph.getPosition(), false);
            // Drops borders collected before this paragraph in the enclosing block.
            currentBorders().clear();
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void leaveLine(LineElement line) throws Exception {
        // The line group is popped first, so stops, borders and outline use the paragraph's
        // coordinates.
        this.canvas.popGroup();
        float[] stops = line.getRuler().getStops();
        float top = line.getTop();
        float height = line.getHeight();
        for (int i = 0; i < stops.length; i++) {
            this.canvas.add(createVerticalLine(stops[i], top, height));
        }
        if (line.hasBorders()) {
            borders.clear();
            borders.addBorders(line.getBounds(), line.getLeftBorder(), line.getTopBorder(), line.getRightBorder(), line.getBottomBorder());
            // Merged borders stay in the collector to be flushed by a later line, region or
            // section.
            if (!line.isBorderMerged()) {
                borders.flush(this.canvas);
            }
        } else {
            borders.flush(this.canvas);
        }
        // Ends the mask begun in enterLine.
        this.canvas.endMask();
        if (!this.canvas.getOptions().getLineOutline().isNone()) {
            // Width is the larger of line and paragraph widths in thousandths, minus left, plus
            // the top border width. For example, 20000 and 18000 with left 2 and border 0.5 give
            // 18.5.
            this.canvas.drawOutline(new app.core.Rect2(line.getLeft(), line.getTop(),
                    Math.max(((LineNode) line.node).getWidth(), ((ParagraphNode) ((LineNode) line.node).getParent()).getFormat().getWidth()) / 1000.0F - line.getLeft() + line.getTopBorder().getWidth(), line.getHeight()),
                    this.canvas.getOptions().getLineOutline());
        }
        observer.onLineLeft();
        events.onLineLeft(line);
    }

    @Override
    public final void enterShape(ShapeElement shape) throws Exception {
        // The group is pushed only when the shape renders; leaveShape pops under the same test.
        if (shouldRender(shape)) {
            this.canvas.pushGroup(PointPacker.packFloats(0.0F, 0.0F), false);
        }
        DrawingCanvas canvas = this.canvas;
        BackgroundFill fill = shape.shapeInfo.getBackgroundFill();
        if (fill != null) {
            TileRenderer tileRenderer = new TileRenderer(null, shape.shapeInfo.getTileSource(), shape.shapeInfo.getTileOptions());
            tileRenderer.initialize();
            long tileSize;
            // Unstretched fills use a fixed 800 by 600 tile in display units; modes 5 and 7 halve
            // it. Other fills use one tile the size of the shape.
            if (!fill.isStretched() && fill.getTiling().getFlipMode() != 2) {
                float scale;
                switch (fill.getTiling().getFlipMode()) {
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
                        // Flip modes outside 0 to 9 throw.
                        throw new IllegalArgumentException("Parameter name: fillType");
                }
                tileSize = FloatBits.packFloats((float) app.core.UnitConverter2.pixelsToPoints(800.0) * scale, (float) app.core.UnitConverter2.pixelsToPoints(600.0) * scale);
            } else {
                tileSize = FloatBits.packFloats(shape.getWidth(), shape.getHeight());
            }
            float tileWidth = Float.intBitsToFloat((int) tileSize);
            float tileHeight = FloatBits.unpackHighFloat(tileSize);
            float halfWidth = tileWidth * 0.5F;
            float halfHeight = 0.5F * tileHeight;
            // Rendered once and copied for each tile position.
            RenderGroup tile = tileRenderer.render(new FillTile(fill, tileSize), false);
            tile.setPaint(null);
            boolean mirror;
            // Modes 4 to 8 mirror alternate tiles; unknown modes throw.
            switch (fill.getTiling().getFlipMode()) {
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
            while (y < shape.getHeight()) {
                float x = 0.0F;
                float flipX = 1.0F;
                while (x < shape.getWidth()) {
                    RenderGroup tileCopy = tile.copy();
                    tileCopy.setPaint(new DefaultPaint());
                    // Flips each copy about its own centre, then moves it into place. The last row
                    // and column may extend past the shape.
                    tileCopy.getTransform().translate(-halfWidth, -halfHeight, 1);
                    tileCopy.getTransform().scale(flipX, flipY, 1);
                    tileCopy.getTransform().translate(halfWidth, halfHeight, 1);
                    tileCopy.getTransform().translate(x, y, 1);
                    canvas.add(tileCopy);
                    x += tileWidth;
                    if (mirror) {
                        // With a 100-wide tile, copies at 0 and 200 are upright and the one at 100
                        // is flipped.
                        flipX = -flipX;
                    }
                }
                y += tileHeight;
                if (mirror) {
                    flipY = -flipY;
                }
            }
        }
        if (shouldRender(shape)) {
            this.effects.beforeShape(shape, this.canvas);
        }
        if ((TextFrameNode) ((DmlNode) shape.node).getTextFrame() != null) {
            FrameBorder border = shape.getFrameBorder();
            // Background frame borders are drawn before the content.
            if (border != null && !border.isForeground()) {
                drawFrameBorder(border);
            }
        }
    }

    @Override
    public final void leaveFrame(FrameElement frame) {
        canvas.popGroup();
        // Only tracked frames notify the observer, matching enterFrame.
        if (frame.isTracked()) {
            observer.onFrameLeft();
        }
    }

    @Override
    public final void leaveRegion(RegionElement region) throws Exception {
        // Pending borders are flushed inside the region group before it is popped.
        borders.flush(canvas);
        canvas.popGroup();
        if (region.isColumn() && !canvas.getOptions().getColumnOutline().isNone()) {
            canvas.drawOutline(new app.core.Rect2(region.getX(), region.getY(), region.getWidth(), region.getHeight()), canvas.getOptions().getColumnOutline());
        } else if (!region.isColumn() && !canvas.getOptions().getRegionOutline().isNone()) {
            canvas.drawOutline(new app.core.Rect2(region.getX(), region.getY(), region.getWidth(), region.getHeight()), canvas.getOptions().getRegionOutline());
        }
        observer.onRegionLeft();
    }

    @Override
    public final void enterCell(CellElement cell) throws Exception {
        events.onCellEntered(cell);
        observer.onCellEntered(cell);
        // The mask is painted at the cell's position before the cell group is pushed.
        if (cell.isMasked()) {
            canvas.beginMask(cell.getMask());
            app.core.Rect2 maskBounds = cell.getMaskBounds();
            AreaPainter.paint(new app.core.Rect2(maskBounds.getX() + cell.getX(), maskBounds.getY() + cell.getY(), maskBounds.getWidth(), maskBounds.getHeight()), cell.getMask(), canvas);
        }
        RenderGroup group = canvas.pushGroup(cell.getPosition(), false);
        if (cell.isMasked()) {
            group.setClip(app.core.PathShape.fromRect(cell.getClipBounds()));
            app.core.Rect2 maskBounds = cell.getMaskBounds();
            if (cell.hasBackground()) {
                RenderGroup backgroundGroup = canvas.pushGroup(0L, false);
                backgroundGroup.setPaint(((CellNode) cell.node).createPaint(backgroundGroup.getTransform()));
                // A background cell pushes empty bounds, so line highlights inside it are not
                // clipped.
                maskBounds = app.core.Rect2.EMPTY;
            }
            maskStack.push(maskBounds);
        }
    }

    @Override
    public final void enterLine(LineElement line) throws Exception {
        events.onLineEntered(line);
        observer.onLineEntered(line);
        // Every line begins a mask, which leaveLine ends.
        this.canvas.beginMask(line.getMask());
        if (!((LineNode) line.node).isEmpty()
                && (((ParagraphFormatting) ((ParagraphNode) ((LineNode) line.node).getParent()).getFormatting()).getHighlight().isEnabled()
                || this.canvas.isMaskVisible(line.getMask()))) {
            app.core.Rect2 mask;
            // Highlights are clipped to the innermost masked cell's bounds unless those are empty.
            if (maskStack.size() > 0) {
                mask = maskStack.peek();
            } else {
                mask = app.core.Rect2.EMPTY;
            }
            for (int i = 0; i < line.getHighlightAreas().getCount(); i++) {
                app.core.Rect2 area = line.getHighlightAreas().get(i);
                if (!mask.isEmpty()) {
                    area = app.core.Rect2.intersection(area, mask);
                }
                AreaPainter.paint(area, line.getMask(), this.canvas);
            }
        }
        this.canvas.pushGroup(line.getPosition(), ((ParagraphFormatting) ((ParagraphNode) ((LineNode) line.node).getParent()).getFormatting()).isIsolated());
        ArrayList<LinkInfo> links = line.getLinks();
        if (links != null) {
            for (LinkInfo link : links) {
                // Null links and links whose normalized address is empty are skipped.
                if (link != null && app.core.Text2.isNotEmpty(Addresses.normalize(link.getAddress()))) {
                    // Resolved after the line group is pushed, so the area includes the line's
                    // offset.
                    HyperlinkArea area = new HyperlinkArea(this.canvas.resolveTransform(0L), link.getBounds(), link.getAddress());
                    this.canvas.add(area);
                }
            }
        }
    }

    @Override
    public final void enterFrame(FrameElement frame) throws Exception {
        if (frame.isTracked()) {
            observer.onFrameEntered(frame);
        }
        int type = frame.node.getType();
        RenderGroup group;
        // These three node types get a typed group; all others get a plain one.
        if (type == 512 || type == 256 || type == 8192) {
            group = canvas.pushTypedGroup(frame.getPosition(), type);
        } else {
            group = canvas.pushGroup(frame.getPosition(), false);
        }
        if (frame.isClipped()) {
            group.setClip(app.core.PathShape.fromRect(frame.getClipBounds()));
        }
        if (frame.getPaint() != null) {
            group.setPaint(frame.getPaint());
        }
    }

    @Override
    public final void enterTable(TableElement table) throws Exception {
        // Events fire before the text renderer starts; leaveTable ends the table first, then fires
        // events.
        this.events.onTableEntered(table);
        textRenderer.beginTable();
    }

    @Override
    public final void enterRegion(RegionElement region) throws Exception {
        observer.onRegionEntered(region);
        // Regions are always clipped to their clip bounds.
        canvas.pushTypedGroup(region.getPosition(), region.node.getType()).setClip(app.core.PathShape.fromRect(region.getClipBounds()));
    }

    @Override
    public final void leaveSection(SectionElement section) throws Exception {
        borders.flush(canvas);
        canvas.popGroup();
        if (!canvas.getOptions().getSectionOutline().isNone()) {
            canvas.drawOutline(new app.core.Rect2(section.getX(), section.getY(), section.getWidth(), section.getHeight()), canvas.getOptions().getSectionOutline());
        }
        // Integer.MIN_VALUE means the section has no separator.
        if (section.getSeparatorX() != Integer.MIN_VALUE) {
            // Draw the column separator, leaving gaps where anchored shapes cross it.
            ArrayList<Range> excluded = new ArrayList<>();
            AnchoredShapes shapes = ((DmlNode) ((TextFrameNode) section.node).getLayoutNode()).getAnchoredShapes(false);
            if (shapes != null) {
                for (AnchoredShape shape : shapes) {
                    // Only these two shape types can interrupt the separator.
                    if (shape.getTypeCode() != 21595 && shape.getTypeCode() != 21537) {
                        continue;
                    }
                    app.core.Rectangle bounds = section.getShapeBounds(shape);
                    // A shape interrupts the separator only when the separator lies strictly
                    // between its left and right edges.
                    if (section.getSeparatorX() > bounds.getLeft() && section.getSeparatorX() < bounds.getRight()) {
                        app.core.ListUtils.addAndGetIndex(excluded, new Range(bounds.getTop(), bounds.getBottom()));
                    }
                }
            }
            // Ranges are in thousandths and are divided by 1000 when drawn.
            ArrayList<Range> segments = new Range(section.getColumnTop(), section.getColumnTop() + section.getColumnHeight()).subtract(excluded);
            float x = section.getSeparatorX() / 1000.0F;
            for (Range segment : segments) {
                app.core.PathShape line = app.core.PathShape.line(PointPacker.packFloats(x, segment.getStart() / 1000.0F), PointPacker.packFloats(x, segment.getEnd() / 1000.0F));
                line.setStroke(new Stroke(StandardColors.SEPARATOR));
                canvas.add(line);
            }
        }
    }

    @Override
    public final void visitTextRun(TextRunElement run) {
        textRenderer.renderRun(run);
    }

    @Override
    public final void visitField(FieldElement field) {
        textRenderer.renderRun(field);
    }

    @Override
    public final void visitLineBreak(LineBreakElement lineBreak) throws Exception {
        textRenderer.renderLineBreak();
        events.onLineBreak(lineBreak);
    }

    @Override
    public final void visitPicture(PictureElement picture) throws Exception {
        textRenderer.renderPicture(picture);
    }

    @Override
    public final void visitSymbol(SymbolElement symbol) throws Exception {
        textRenderer.renderSymbol(symbol);
    }

    @Override
    public final void visitEquation(EquationElement equation) throws Exception {
        textRenderer.renderEquation(equation);
    }

    @Override
    public final void visitTab(TabElement tab) throws Exception {
        textRenderer.renderTab(tab);
    }

    @Override
    public final void visitNote(NoteElement note) throws Exception {
        textRenderer.renderNote(note);
    }

    @Override
    public final void visitSpecialRun(SpecialRunElement run) {
        textRenderer.renderRun(run);
    }

    @Override
    public final void visitChart(ChartElement chart) throws Exception {
        // Invisible charts are skipped entirely.
        if (chart.isVisible()) {
            textRenderer.renderChart(chart);
        }
    }

    public PageRenderer(RenderObserver observer) {
        this(observer, false);
    }

    /**
     * Canvas, text renderer and border collectors stay unset until renderSingle or
     * renderSideBySide runs.
     */
    public PageRenderer(RenderObserver observer, boolean draftMode) {
        this.observer = observer;
        this.draftMode = draftMode;
    }
}
