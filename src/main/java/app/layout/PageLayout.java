/*
 * Builds a page's rendered content in a fixed order. It draws the page outline, pushes a clipping
 * state, and then grows four inset fields for padding, a title flow and a chart block. After that
 * it lays out floats and the block, commits the chart and title, and renders every child shape.
 * getContentArea derives the area from the render context's size, packed as two floats in
 * getFlags, minus the current insets. Each step therefore sees only the insets added before it,
 * and reordering the steps changes every later rectangle. Each child is scaled to its anchor
 * points and rendered through a parser. Its original box is then restored, and finally the pushed
 * state is popped.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.Geometry;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringUtils;

// page layout — computes the page insets and renders the page content

public final class PageLayout {
    public DrawingElement rootNode;
    public ShapeNode5 document;
    public LayoutContext4 renderContext;
    /**
     * Created by the first applyFontToRuns call that finds a paragraph, then shared by every
     * paragraph processed afterwards.
     */
    public ShapeProperties3 fontRun;
    /**
     * The four insets start at zero and only ever grow during buildPage; getContentArea subtracts
     * them from the page size.
     */
    public float leftInset;
    public float topInset;
    public float rightInset;
    public float bottomInset;
    public LabelLayout frameLayout;
    public ChartLayout blockLayout;
    public BlockLayout rowLayout;
    public FloatPlacer2 pageState;

    /**
     * The document is the ShapeNode5 found in the group's container. The float placer receives
     * this layout so it can read the insets and context later.
     */
    public PageLayout(DrawingElement group, LayoutContext4 ctx) {
        this.rootNode = group;
        this.document = ComponentLocator.find(group.getContainer(), ShapeNode5.class);
        this.renderContext = ctx;
        this.pageState = new FloatPlacer2(this);
    }

    public static CloneableContent buildPage(DrawingElement group, LayoutContext4 ctx) throws Exception {
        PageLayout layout = new PageLayout(group, ctx);
        // Each child of the owner's layout context normalises its series before any size is
        // measured.
        for (Item2 blob : layout.document.getOwner().getLayoutContext().getChildren()) {
            blob.normalizeSeries();
        }

        // The insets are still zero here, so the outline and the clip both cover the full size
        // taken from getFlags.
        Rect2 bounds = layout.getContentArea();
        PathNode drawRoot;
        if (!layout.document.isVisible7()) {
            // square corners — use a simple rectangle
            drawRoot = PathNode.ofRect(bounds);
        } else {
            // rounded rectangle built from four corner arcs
            float r = Math.min(Math.min(254000.0f, bounds.getWidth()), bounds.getHeight());
            // The corner radius is 254000, capped by the width and the height; bounds of 100000 by
            // 300000 give r = 100000. Each arc sits in an r by r square with a 90-degree sweep.
            // The start angles 180, 270, 0 and 90 go round from top-left to bottom-left, and
            // closing the path joins them.
            drawRoot = new PathNode();
            Path2 path = new Path2();
            drawRoot.addChild(path);
            PropertyStore arc1 = new PropertyStore(new Rect2(bounds.getX(), bounds.getY(), r, r), 180.0, 90.0);
            PropertyStore arc2 = new PropertyStore(new Rect2(bounds.getRight() - r, bounds.getY(), r, r), 270.0, 90.0);
            PropertyStore arc3 = new PropertyStore(new Rect2(bounds.getRight() - r, bounds.getBottom() - r, r, r), 0.0, 90.0);
            PropertyStore arc4 = new PropertyStore(new Rect2(bounds.getX(), bounds.getBottom() - r, r, r), 90.0, 90.0);
            path.addShape(arc1);
            path.addShape(arc2);
            path.addShape(arc3);
            path.addShape(arc4);
            path.setClosed(true);
        }
        // The outline is styled from the document's runs and added to the current top of the
        // render stack, outside the clipping state pushed next.
        PointFactory.applyCellStyle(drawRoot, layout.document.getOrCreateRuns(), null, layout.renderContext.getHelper().getImageLoader(), 0);
        layout.renderContext.peekTop().add(drawRoot);

        // push a state bounded by the content area
        GraphicsState6 state = new GraphicsState6();
        state.setPath(PathNode.ofRect(layout.getContentArea()));
        layout.renderContext.pushAndAdd(state);

        // account for padding
        layout.leftInset += layout.renderContext.getHelper().defaultSpacing;
        layout.topInset += layout.renderContext.getHelper().defaultSpacing;
        layout.rightInset += layout.renderContext.getHelper().defaultSpacing;
        layout.bottomInset += layout.renderContext.getHelper().defaultSpacing;

        // The title flow must be measured before the chart, so that the chart is built on the area
        // left after the title.
        layout.frameLayout = layout.applyFlow(layout.document.getOwner());

        ChartLayout lead = new ChartLayout(layout.document, layout.renderContext, layout.getContentArea());
        int mode = lead.getMode();
        int style = lead.computeAnchor();
        // Codes 1 and 4 count as vertical. The chart block reserves space only when it is not
        // active and its mode and anchor are both vertical or both not. Top and bottom reserve its
        // total width; left and right reserve its maximum width plus spacing.
        boolean isVert1 = isVerticalRotation(mode);
        boolean isVert2 = isVerticalRotation(style);
        if (!lead.isActive() && isVert1 == isVert2) {
            switch (style) {
                case 1: // bottom
                    layout.bottomInset += lead.getTotalWidth();
                    break;
                case 2: // left
                    layout.leftInset += lead.getMaxWidth() + layout.renderContext.getHelper().defaultSpacing;
                    break;
                case 3: // right
                    layout.rightInset += lead.getMaxWidth() + layout.renderContext.getHelper().defaultSpacing;
                    break;
                case 4: // top
                    layout.topInset += lead.getTotalWidth();
                    break;
                case 5: // right
                    layout.rightInset += lead.getMaxWidth() + layout.renderContext.getHelper().defaultSpacing;
                    break;
            }
        }
        layout.blockLayout = lead;

        // Floats are placed only after every inset is fixed.
        layout.pageState.layoutFloats();

        // The block layout gets the final content area, and the state its layout() returns is
        // passed on to layoutItems below.
        layout.rowLayout = new BlockLayout(layout.document.getOwner(), layout.renderContext, layout.getContentArea());
        GraphicsState6 colorState = layout.rowLayout.layout();

        // rebuild the chart layout on the bounds found so far
        if (!layout.document.getOwner().getLayoutContext().hasFixedStyle()) {
            layout.blockLayout = new ChartLayout(layout.document, layout.renderContext, layout.blockLayout.getBounds());
        }
        // The chart and the title flow are committed only after the rows have been laid out.
        layout.blockLayout.commit();

        layout.frameLayout.commit();

        layout.pageState.layoutItems(colorState, layout.rowLayout.getContentRect());

        // render each child shape, scaled to its anchor points
        LayoutFrame renderNode = new LayoutFrame(layout.renderContext.getRect());
        for (DrawingElement node : (NodeCollection<DrawingElement>) layout.rootNode.getChildIterator()) {
            // The start point is the node's anchor key A scaled by the page size. Its x part, the
            // low 32 bits read as a float, is multiplied by the width, and its y part by the
            // height; x 0.25 on a width of 800 gives 200.
            long startCoord = PointPacker.packFloats(
                Float.intBitsToFloat((int)node.getCacheKeyA()) * Float.intBitsToFloat((int)layout.renderContext.getFlags()),
                PointPacker.unpackY(node.getCacheKeyA()) * FloatBits.unpackHighFloat(layout.renderContext.getFlags()));
            long endCoord;
            // With depth 0 the end key is used unscaled; otherwise it is scaled the same way as
            // the start.
            if (node.getDepth2() == 0) {
                endCoord = node.getCacheKeyB2();
            } else {
                endCoord = PointPacker.packFloats(
                    Float.intBitsToFloat((int)node.getCacheKeyB2()) * Float.intBitsToFloat((int)layout.renderContext.getFlags()),
                    PointPacker.unpackY(node.getCacheKeyB2()) * FloatBits.unpackHighFloat(layout.renderContext.getFlags()));
            }

            PositionedBox xform = node.getContainer().getOrCreateBox();
            // A rotation near 90 or 270 degrees swaps the box's width and height, so dx and dy are
            // compared along the page axes.
            double sourceAngle = MathUtil.normalizeAngle(xform.getMatrix().getMinutes());
            boolean isAxisAligned = MathUtil.isClose(sourceAngle, 90.0)
                                 || MathUtil.isClose(sourceAngle, 270.0);
            float dx = (float)(isAxisAligned ? xform.getHeight() : xform.getWidth());
            float dy = (float)(isAxisAligned ? xform.getWidth() : xform.getHeight());

            float targetDx = Math.abs(Float.intBitsToFloat((int)endCoord) - Float.intBitsToFloat((int)startCoord));
            float targetDy = Math.abs(PointPacker.unpackY(endCoord) - PointPacker.unpackY(startCoord));
            // A node whose start and end coincide is skipped before its box is copied or changed.
            if (MathUtil.isNearZero(targetDx) && MathUtil.isNearZero(targetDy))
                continue;

            // Each scale is the target extent divided by the current one, or 1 when the current
            // extent is near zero; a target of 200 over a box of 100 gives 2.
            double scaleX = MathUtil.isNearZero(dx) ? 1.0 : targetDx / dx;
            double scaleY = MathUtil.isNearZero(dy) ? 1.0 : targetDy / dy;
            // The copy is put back into the container after rendering, so the resize below affects
            // only this pass.
            PositionedBox savedCopy = xform.copy();
            xform.setWidth((isAxisAligned ? scaleY : scaleX) * xform.getWidth());
            xform.setHeight(xform.getHeight() * (isAxisAligned ? scaleX : scaleY));
            Rect2 rotatedBounds = app.core.BoundsEncoder.rotateBounds(xform.getRect(), (float)sourceAngle);
            // For a quarter-turned box, the position moves by the top-left of its rotated bounds,
            // so the drawn shape starts at the start point. Other boxes move by the start point
            // minus their own x and y.
            if (isAxisAligned)
                xform.setPosition(PointPacker.packFloats(Float.intBitsToFloat((int)startCoord) - rotatedBounds.getLeft(),
                        PointPacker.unpackY(startCoord) - rotatedBounds.getTop()));
            else
                xform.setPosition(PointPacker.packFloats(Float.intBitsToFloat((int)startCoord) - (float)xform.getX(),
                        PointPacker.unpackY(startCoord) - (float)xform.getY()));

            // Default fonts go into a shape's text body, or recursively through a group's children
            // when the node is a group.
            DmlNode shapeRoot = ComponentLocator.find(node.getContainer(), DmlNode.class);
            if (shapeRoot != null) {
                layout.applyFontToRuns(shapeRoot.getTextBody());
            } else {
                GroupShape2 groupRoot = ComponentLocator.find(node.getContainer(), GroupShape2.class);
                if (groupRoot != null)
                    layout.scanNodes(node);
            }

            // The parser renders the node into a frame over the context's rect, and the result is
            // added to the current top, which is still the clipping state.
            Parser par = HandlerFactory.create(node);
            CloneableContent content = par.parse(renderNode);
            layout.renderContext.peekTop().add(content);
            node.getContainer().setInfo(savedCopy);
        }
        // This pops the clipping state pushed earlier, so the returned top is the outer level that
        // also holds the outline.
        layout.renderContext.popAndMerge();

        return ctx.peekTop();
    }

    /**
     * Builds the title flow on the current area and, unless it is hidden or has no height, grows
     * one inset for it. Positions 0 and 4 grow the top and 1 and 5 the bottom, through
     * computeOffset. Positions 2 and 6 grow the left and 3 and 7 the right, by the width plus
     * spacing. The flow is returned so the caller can commit it after the rows.
     */
    public final LabelLayout applyFlow(TitledNode parent) throws Exception {
        LabelLayout flow = new LabelLayout(parent, renderContext, getContentArea());
        if (!flow.isHidden() && flow.getHeight() > 0.0f) {
            switch (flow.getPosition()) {
                case 0:
                case 4:
                    topInset += computeOffset(parent, flow.getHeight());
                    break;
                case 1:
                case 5:
                    bottomInset += computeOffset(parent, flow.getHeight());
                    break;
                case 2:
                case 6:
                    leftInset += flow.getWidth() + renderContext.getHelper().defaultSpacing;
                    break;
                case 3:
                case 7:
                    rightInset += flow.getWidth() + renderContext.getHelper().defaultSpacing;
                    break;
                default:
                    break;
            }
        }
        return flow;
    }

    /**
     * Codes 1 and 4 are the bottom and top cases of the chart switch in buildPage.
     */
    public static boolean isVerticalRotation(int rotation) {
        return rotation == 4 || rotation == 1;
    }

    /**
     * A page of 800 by 600 with insets of left 10, top 5, right 20 and bottom 15 gives a rectangle
     * at (10, 5) of size 770 by 580.
     */
    public final Rect2 getContentArea() {
        return new Rect2(
            leftInset,
            topInset,
            Float.intBitsToFloat((int)renderContext.getFlags()) - (leftInset + rightInset),
            FloatBits.unpackHighFloat(renderContext.getFlags()) - (topInset + bottomInset));
    }

    /**
     * Under a fixed style a hidden element takes its full value and a visible one takes nothing.
     * Otherwise the value gets the default spacing added, so 30 with spacing 5 gives 35.
     */
    public final float computeOffset(TitledNode element, float value) {
        if (document.getOwner().getLayoutContext().hasFixedStyle()) {
            if (element.isHidden())
                return value;
            return 0.0f;
        }
        return value + renderContext.getHelper().defaultSpacing;
    }

    /**
     * Adds one shared font run as an inherited property to the shading of every paragraph in the
     * table properties. The run is built once, from a string and a width of the current node.
     * "Calibri" is used when that string has no text.
     */
    public final void applyFontToRuns(PropertySet props) throws Exception {
        if (props == null)
            return;
        for (Paragraph para : props.getTableProps().getItems()) {
            ShapeProperties3 fmt = para.getTableProperties().getShadingOrCreate();
            if (fontRun == null) {
                fontRun = new ShapeProperties3();
                fontRun.setFillBase(new StyleSetting());
                fontRun.getFillBase().setName(
                    renderContext.getRect().getCurrentNode().getString(131073));
                if (!StringUtils.hasText(fontRun.getFillBase().getName()))
                    fontRun.getFillBase().setName("Calibri");
                fontRun.setTextBox(new DrawingTransform(
                    renderContext.getRect().getCurrentNode().getWidth(12)));
            }
            fmt.addInherited(fontRun);
        }
    }

    /**
     * Applies fonts to the group's own fill first, then to each child. Nested groups are handled
     * by recursion and text shapes through their text bodies.
     */
    public final void scanNodes(DrawingElement group) throws Exception {
        applyFontToRuns(((GroupShape2)group.getContainer()).getFill());
        for (DrawingElement node : (NodeCollection<DrawingElement>) group.getChildIterator()) {
            if (node.getContainer() instanceof GroupShape2)
                scanNodes(node);
            if (node.getContainer() instanceof DmlNode)
                applyFontToRuns(((DmlNode)node.getContainer()).getTextBody());
        }
    }

    public final float getTopInset() {
        return topInset;
    }

    public final LayoutContext4 getRenderContext() {
        return renderContext;
    }

    public final float getBottomInset() {
        return bottomInset;
    }

    public final ShapeNode5 getDocument() {
        return document;
    }

}
