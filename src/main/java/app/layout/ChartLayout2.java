/*
 * Lays out a shape's text body from the graph's styled nodes. apply creates six size nodes, the
 * last five each built from baseWidth with a factor, and applyOptions parses attributes into
 * settings; when the graph has shapes, both must have run before layoutChart, which reads them.
 * layoutChart gives the computed shape a text body built from copies of each node's paragraphs,
 * then places the text frame by scaling and rotating around the bounds centre. canProceed and
 * cleanup each run layoutChart afresh, one to test the page fit and one to store the shape on
 * graph. finish shrinks rule-bound properties until the layout fits.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.AffineTransform;
import app.core.IndexedMap;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.FloatBits;
import app.core.UnitConverter2;

public final class ChartLayout2 extends BaseSpacedItem {
    /**
     * Null until applyOptions runs; layoutChart reads it for anchors, alignment, spacing and the
     * bullet-level rule.
     */
    public TextBodyProperties settings;
    /**
     * Font size source for top-level paragraphs; it is created first in apply because the other
     * five nodes are built from it.
     */
    public LayoutNode12 baseWidth;
    /**
     * Supplies the font size of indented, bulleted paragraphs.
     */
    public LayoutNode12 leftWidth;
    public LayoutNode12 topWidth;
    public LayoutNode12 bottomWidth;
    /**
     * Used as the left border inset of the text body.
     */
    public LayoutNode12 middleWidth;
    public LayoutNode12 rightWidth;

    public ChartLayout2(LayoutNode11 autoLayout, ShapeContext parent) {
        super(autoLayout, parent);
    }

    /**
     * Zero or negative values give 0 without conversion, so -2 gives 0; only positive values pass
     * through UnitConverter2.toEmu.
     */
    public static int toPositiveInt(LayoutNode12 item) {
        float value = item.getResolvedValue();
        return value > 0.0f ? UnitConverter2.toEmu(value) : 0;
    }

    /**
     * Clamps to at least 1: 0.5 gives 1.0 and 24 stays 24, while NaN also gives 1.0 because the
     * comparison fails.
     */
    public static float atLeastOne(LayoutNode12 item) {
        float value = item.getResolvedValue();
        return value > 1.0f ? value : 1.0f;
    }

    @Override
    public final void applyOptions(IndexedMap<String> attrs) {
        // A fresh settings object is made on each call, so attributes from an earlier call do not
        // carry over.
        this.settings = new TextBodyProperties();
        this.settings.applyProperties(attrs);
    }

    @Override
    public final void cleanup() {
        // Runs the full layout again rather than reusing a result from canProceed; a null from
        // layoutChart is passed to setShape as is.
        graph.setShape(layoutChart());
    }

    @Override
    public final boolean canProceed() throws Exception {
        DmlNode child = layoutChart();
        // No shape to place counts as fitting, so the caller may go on.
        if (child == null) {
            return true;
        }
        return FramePositioner.checkFitsPage(child, config.getParent());
    }

    @Override
    public final void finish() throws Exception {
        // For each rule that maps to a FieldRef, its property is shrunk only when the current
        // layout does not fit and the rule's width is below the current value.
        for (Measure member : this.graph.getApplicableRules()) {
            FieldRef variant = FieldRef.of(member);
            if (variant != null) {
                LayoutNode11 layout = this.graph;
                LayoutNode12 property = layout.getProperty(variant.getType());
                int width = (int) property.getResolvedValue();
                // The rule's clamped part width is the lower bound, and it is tried first.
                int amount = (int) CompatibilityUtil.clamp((float) variant.getPart().getWidth());
                if (!layout.getShapeLayout().canProceed() && amount < width) {
                    property.updateValue(amount);
                    // If even the lower bound fails, the property stays at that lower value and no
                    // search runs.
                    if (layout.getShapeLayout().canProceed()) {
                        // Binary search for the largest value that still fits.
                        while (width - amount > 1) {
                            // amount always fits and width never does; e.g. width 40 and amount 10
                            // try 25, then 17 or 32, until the two differ by 1.
                            int number = (width + amount) / 2;
                            property.updateValue(number);
                            if (layout.getShapeLayout().canProceed()) {
                                amount = number;
                            } else {
                                width = number;
                            }
                        }
                        // The loop leaves the last tried midpoint in place, which may not fit, so
                        // the known fitting value is set again.
                        property.updateValue(amount);
                    }
                }
            }
        }
    }

    @Override
    public final float getSpacing() {
        return 100.0f;
    }

    @Override
    public final void apply() {
        // Each later call passes baseWidth and a factor: 0.78 for leftWidth and 0.56 for the other
        // four.
        this.baseWidth = createNode(22, 36.0f);
        this.leftWidth = createEdgeNode(27, this.baseWidth, 0.78f);
        this.middleWidth = createEdgeNode(20, this.baseWidth, 0.56f);
        this.rightWidth = createEdgeNode(25, this.baseWidth, 0.56f);
        this.topWidth = createEdgeNode(33, this.baseWidth, 0.56f);
        this.bottomWidth = createEdgeNode(6, this.baseWidth, 0.56f);
    }

    public final DmlNode layoutChart() {
        DmlNode shapeNode = computeBounds();
        PropertySet propertySet = null;
        // Without a computed shape there is nothing to lay out, and canProceed then reports a fit.
        if (shapeNode == null) {
            return null;
        }
        // With no shapes, propertySet stays null, so a null text body is set below.
        if (this.graph.getShapes() != null && this.graph.getShapes().size() != 0) {
            boolean singleLevel = false;
            float baseSize = atLeastOne(this.baseWidth);
            float leftSize = atLeastOne(this.leftWidth);
            int topInset = toPositiveInt(this.topWidth);
            int bottomInset = toPositiveInt(this.bottomWidth);
            int middleInset = toPositiveInt(this.middleWidth);
            int rightInset = toPositiveInt(this.rightWidth);
            int baseDepth = config.getTree().depthOf(this.graph.getShapes().get(0));
            LayoutNode11 node = this.graph;
            PointModel hierarchy = config.getTree();
            int maxDepth = 0;
            // maxDepth starts at 0 and keeps the deepest node; it equals baseDepth when no node is
            // deeper than the first one.
            for (StyledNode styledNode : node.getShapes()) {
                int depth = hierarchy.depthOf(styledNode);
                if (depth > maxDepth) {
                    maxDepth = depth;
                }
            }
            // singleLevel picks the paragraph-level anchors and alignment; otherwise the
            // shape-level ones are used.
            if (maxDepth == baseDepth && !this.settings.isBulletLevelOne()) {
                singleLevel = true;
            }
            propertySet = new PropertySet();
            propertySet.setTableProps(new TextBodyProps2());
            propertySet.getTableProps().getOptions().setWrapped(false);
            propertySet.getTableProps().getOptions().setWidthValue(0);
            propertySet.getTableProps().getOptions().setLevel(1);
            // The top, bottom, middle and right sizes become the top, bottom, left and right
            // border insets.
            propertySet.getTableProps().getOptions().getBorders().setTop(topInset);
            propertySet.getTableProps().getOptions().getBorders().setBottom(bottomInset);
            propertySet.getTableProps().getOptions().getBorders().setLeft(middleInset);
            propertySet.getTableProps().getOptions().getBorders().setRight(rightInset);
            propertySet.getTableProps().getOptions().setPaddingLeft(this.settings.getBlockDirection());
            propertySet.getTableProps().getOptions().setFlag1(singleLevel ? this.settings.isHorizontalAnchorLeft() : this.settings.isHorizontalShapeAnchorLeft());
            propertySet.getTableProps().getOptions().setFirstProp(singleLevel ? this.settings.getVerticalAnchor() : this.settings.getVerticalShapeAnchor());
            int paraTextAlign = singleLevel ? this.settings.getParaTextAlign() : this.settings.getShapeTextAlign();
            for (StyledNode styledNode : this.graph.getShapes()) {
                int depth = config.getTree().depthOf(styledNode);
                for (Paragraph paragraph : styledNode.getLayout().getItems()) {
                    // Paragraphs are copied, so the settings below change the copies held by the
                    // text body, not the node's own items.
                    Paragraph copy = paragraph.copy();
                    propertySet.getTableProps().addItem(copy);
                    // Level is depth minus the first node's depth, plus 1 under isBulletLevelOne:
                    // with the first node at depth 2, a node at depth 3 gives 1, or 2 with the
                    // flag.
                    copy.getTableProperties().setLeftIndent(this.settings.isBulletLevelOne() ? (depth - baseDepth) + 1 : depth - baseDepth);
                    boolean topLevel = copy.getTableProperties().getLeftIndent() == 0;
                    // Level 0 uses baseWidth's size and deeper levels use leftWidth's; the line
                    // count is 3.5 times that size, so 36 gives 126.
                    HundredthsValue fontSize = HundredthsValue.fromDouble(topLevel ? (double) baseSize : leftSize);
                    copy.getTableProperties().setLineCount((int) (3.5d * fontSize.getRoundedValue()));
                    copy.getTableProperties().setBorderSet(new BulletStyle());
                    copy.getTableProperties().setFirstIndent(paraTextAlign);
                    if (topLevel) {
                        copy.getTableProperties().getBorderSet().setKind(0);
                        copy.getTableProperties().setTopBorder(this.settings.getLineSpacingPara());
                        copy.getTableProperties().setLeftBorder(this.settings.getSpaceAfterPara());
                        copy.getTableProperties().setRightBorder(new ScaleFactor(0.0d));
                    } else {
                        copy.getTableProperties().getBorderSet().setKind(2);
                        copy.getTableProperties().getBorderSet().setText("\u2022");
                        // The indent grows with level while spaceBefore pulls back one step: a
                        // rounded size of 20 at level 1 gives 16.875, cast to 16, and -16.875,
                        // cast toward zero to -16.
                        copy.getTableProperties().setRightIndent((int) (fontSize.getRoundedValue() * 0.84375d * copy.getTableProperties().getLeftIndent()));
                        copy.getTableProperties().setSpaceBefore((int) ((-fontSize.getRoundedValue()) * 0.84375d));
                        copy.getTableProperties().setTopBorder(this.settings.getLineSpacingChar());
                        copy.getTableProperties().setLeftBorder(this.settings.getSpaceAfterChar());
                        copy.getTableProperties().setRightBorder(new ScaleFactor(0.0d));
                    }
                    for (CopyableNode2 run : copy.getChildren()) {
                        run.getProperties().setWidthPercent(fontSize);
                    }
                }
            }
        }
        shapeNode.setTextBody(propertySet);
        if (shapeNode.getTextBody() != null) {
            // The normalized angle is bucketed: above 45 and below 135 gives -90, 135 to 225
            // inclusive gives -180, above 225 and below 315 gives -270, and anything else gives 0;
            // e.g. 100 gives -90. Only the -90 and -270 cases swap width and height.
            double angle = MathUtil.normalizeAngle(shapeNode.getOrCreateBox().getMatrix().getMinutes());
            double rotation;
            boolean rotated;
            if (angle > 45.0d && angle < 135.0d) {
                rotation = -90.0d;
                rotated = true;
            } else if (angle >= 135.0d && angle <= 225.0d) {
                rotation = -180.0d;
                rotated = false;
            } else if (angle > 225.0d && angle < 315.0d) {
                rotation = -270.0d;
                rotated = true;
            } else {
                rotation = 0.0d;
                rotated = false;
            }
            Rect2 bounds = UnitConverter2.rectToAngleUnits(this.graph.getBounds());
            ShapeDef shapeDef = shapeNode.getShading();
            long packedSize = bounds.getSizeBits();
            // The packed size holds two floats: the low 32 bits are read directly and the high
            // half through FloatBits.unpackHighFloat.
            shapeDef.getTransform().setCanvasSize(Float.intBitsToFloat((int) packedSize), FloatBits.unpackHighFloat(packedSize));
            Rect2 geometry = shapeDef.resolveGeometry();
            if (geometry.isEmpty()) {
                // An empty geometry falls back to a rectangle at the origin with the bounds'
                // packed size, so the frame then covers the whole bounds.
                geometry = new Rect2(0L, packedSize);
            }
            Rect2 frame = new Rect2(bounds.getX() + geometry.getX(), bounds.getY() + geometry.getY(), geometry.getWidth(), geometry.getHeight());
            PositionedBox position = shapeNode.getOrCreateBox();
            long center = BoundsEncoder.center(bounds);
            float scaleX = ((float) position.getWidth()) / bounds.getWidth();
            float scaleY = ((float) position.getHeight()) / bounds.getHeight();
            AffineTransform matrix = new AffineTransform();
            // Order matters: move the bounds centre to the origin, scale by box size over bounds
            // size, rotate by the angle, then move back, so scaling and rotation both happen about
            // that centre.
            matrix.translateWith(-Float.intBitsToFloat((int) center), -PointPacker.unpackY(center), 1);
            matrix.scaleWith(scaleX, scaleY, 1);
            matrix.rotateWith((float) angle, 1);
            matrix.translateWith(Float.intBitsToFloat((int) center), PointPacker.unpackY(center), 1);
            long framePoint = matrix.transformPoint(BoundsEncoder.center(frame));
            // Rotated frames swap axes: a 100 by 40 frame with scaleX 2 and scaleY 1 gives width
            // 40 and height 200.
            float frameWidth = rotated ? frame.getHeight() * scaleY : frame.getWidth() * scaleX;
            float frameHeight = rotated ? frame.getWidth() * scaleX : frame.getHeight() * scaleY;
            shapeNode.getTextBody().getListProps().setMatrix(TimeSpan.fromMinutes(rotation));
            shapeNode.getTextBody().getListProps().setWidth(frameWidth);
            shapeNode.getTextBody().getListProps().setHeight(frameHeight);
            // X and Y are the transformed frame centre minus half the size, so the frame stays
            // centred on that point.
            shapeNode.getTextBody().getListProps().setX(Float.intBitsToFloat((int) framePoint) - (frameWidth / 2.0f));
            shapeNode.getTextBody().getListProps().setY(PointPacker.unpackY(framePoint) - (frameHeight / 2.0f));
        }
        return shapeNode;
    }
}
