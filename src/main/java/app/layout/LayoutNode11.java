/*
 * Holds one node of a diagram layout tree: its model nodes, text source, context, children linked
 * back by parent, bounds, rules and a ConstraintSet whose key 16 holds width and key 61 holds
 * height. initShapeLayout creates the layout algorithm, which animate then drives through a
 * helper, recursing into every child. collectApplicable and getApplicableRules gather rules from
 * this node up through its ancestors. collectNodeShapes resolves a style name per node, applies
 * presentation fill, line, text fill and effect to its shape, and gathers the subtree's shapes in
 * pre-order.
 */
package app.layout;

import java.util.ArrayList;

/**
 * Describes diagram node and its rendered shapes.
 */
public final class LayoutNode11 {
    /** List of children nodes */
    public ArrayList<LayoutNode11> childNodes = new ArrayList<LayoutNode11>();
    /** Bounds of a node */
    public app.core.Rect2 bounds = app.core.Rect2.EMPTY;
    /** Initial bounds of a node */
    public app.core.Rect2 initialBounds = app.core.Rect2.EMPTY;
    /** Generated shapes for a node */
    public ArrayList<StyledNode> shapes;
    /** Parent layout node */
    public LayoutNode11 parent;
    /**
     * Of the two model nodes, only sourceNode is read here: its type and tree depth build the
     * style name in collectNodeShapes.
     */
    public StyledNode sourceNode, targetNode;
    /**
     * Supplies the title returned by getText and, when it has one, the description used directly
     * as the style name in collectNodeShapes.
     */
    public SectionNode textSource;
    /** Layout context */
    public ShapeContext layoutContext;
    /**
     * Created by initShapeLayout and null until then, so animate and startAnimation must not run
     * before it.
     */
    public app.layout.LayoutAlgorithm shapeLayout;
    /** Node shape info */
    public EmptyItemList layoutInfo = EmptyItemList.getInstance();
    /** Connection info */
    public TextNode2 connection;
    /** Shape geometry */
    public DmlNode shape;
    /** Start and end points of the node */
    public PropertyStore startPoint, endPoint;
    /** Rules container of a node */
    public ElementArray textBody;
    /**
     * Constraint values looked up by type key; getWidth and setWidth use key 16, getHeight and
     * setHeight use key 61.
     */
    public ConstraintSet textMetrics = new ConstraintSet();

    /**
     * Builds the fallback presentation used when the sheet presentation has no entry for this
     * node's style name. Fill and line each hold the paint valued 0, and text fill holds the paint
     * valued 1, each as a one-item array with second value 1; no effect method is set here.
     */
    public LayoutNode11(StyledNode sourceNode, StyledNode targetNode, SectionNode associatedNodeShape, ShapeContext layoutContext) {
        IntValue paintZero = new IntValue();
        paintZero.setValue(0);
        IntValue paintOne = new IntValue();
        paintOne.setValue(1);
        presentationNode = new ColorStyleLabel();
        presentationNode.setFillMethod(new SizedArrayHolder());
        presentationNode.getFillMethod().setSecond(1);
        presentationNode.getFillMethod().setItems(new Paint2[] { paintZero });
        presentationNode.setLineMethod(new SizedArrayHolder());
        presentationNode.getLineMethod().setSecond(1);
        presentationNode.getLineMethod().setItems(new Paint2[] { paintZero });
        presentationNode.setTextFillMethod(new SizedArrayHolder());
        presentationNode.getTextFillMethod().setSecond(1);
        presentationNode.getTextFillMethod().setItems(new Paint2[] { paintOne });
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        this.textSource = associatedNodeShape;
        this.layoutContext = layoutContext;
    }

    /**
     * Callers read getItems()[0] only after this returns false.
     */
    public static boolean isEmptyOrNull(SizedArrayHolder holder) {
        return holder == null || holder.isEmpty();
    }

    /**
     * @param text Text to set.
     */
    public final void setTextBody(ElementArray text) {
        this.textBody = text;
    }

    /**
     * @param srcNode The parent node that trigger the creation.
     */
    public final void connectToEnd(PropertyStore srcNode) {
        // When setConnectionPoints received the same store twice, startPoint and endPoint are one
        // object, so this also sets the start point's parent.
        this.endPoint.setParent(srcNode);
    }

    public final void setConnectionPoints(PropertyStore start, PropertyStore end) {
        // The same point is shared as one copy and is not linked to itself.
        if (start == end) {
            startPoint = endPoint = start.copy();
        } else {
            // With distinct stores, the start copy is parented to the end copy, so connectToEnd
            // later reparents only the end copy.
            startPoint = start.copy();
            endPoint = end.copy();
            startPoint.setParent(endPoint);
        }
    }

    /**
     * @param connection Diagram connection info to set.
     */
    public final void setConnection(TextNode2 connection) {
        this.connection = connection;
    }

    /**
     * @param layoutInfo Diagram shape info to set.
     */
    public final void setLayoutInfo(EmptyItemList layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /**
     * Must run before animate, which calls createHelper on the algorithm built here.
     */
    public final void initShapeLayout(ControlWord layoutType) {
        this.shapeLayout = app.layout.LayoutAlgorithm.createAlgorithm(this, layoutType, this.layoutContext);
    }

    /**
     * @param props Collection to add rules.
     * @param child DocumentElement node.
     */
    public final void collectApplicable(ArrayList<Measure> props, LayoutNode11 child) {
        // Walks from this node through each parent up to the root, adding every rule that
        // CompatibilityUtil.matches accepts for child. Rules from nearer nodes come first, and a
        // rule found at several levels is added each time.
        LayoutNode11 layoutNode = this;
        do {
            // A node without a text body or without items adds nothing, but the walk still
            // continues upward.
            if (layoutNode.textBody != null && layoutNode.textBody.getItems() != null) {
                for (Measure pr: layoutNode.textBody.getItems()) {
                    if (CompatibilityUtil.matches(layoutNode, child, pr.getSettings())) {
                        props.add(pr);
                    }

                }
            }
        } while ((layoutNode = layoutNode.parent) != null);
    }

    /**
     * Animates or not the node and its children nodes.
     * @param animate Performing animation or not.
     * @param duration Duration of animation.
     */
    public final void animate(boolean animate, long duration) {
        // Only the top call can animate with a duration; every child is re-run with animate false,
        // so the whole subtree below applies changes directly.
        ConstraintSystem helper = this.shapeLayout.createHelper();
        if (animate) {
            helper.addSizeConstraint(duration);
        } else {
            helper.applyChanges();
        }
        helper.solve();
        for (LayoutNode11 child : this.childNodes) {
            child.animate(false, 0);
        }
    }

    /**
     * Caps rather than raises the width: the value is lowered to min only if it is larger, e.g.
     * width 120 with min 100 becomes 100, while width 80 stays 80.
     */
    public final void ensureMinWidth(float min) {
        this.clampProperty(16, min);
    }

    /**
     * Same capping as ensureMinWidth, applied to key 61.
     */
    public final void ensureMinHeight(float min) {
        this.clampProperty(61, min);
    }

    public final void startAnimation(long duration) {
        this.animate(true, duration);
    }

    public final float getWidth() {
        return this.getProperty(16).getResolvedValue();
    }

    public final float getHeight() {
        return this.getProperty(61).getResolvedValue();
    }

    public final void setBounds(app.core.Rect2 bounds) {
        this.bounds = bounds;
    }

    public final void setInitialBounds(app.core.Rect2 bounds) {
        this.initialBounds = bounds;
    }

    public final ConstraintSet getTextMetrics() {
        return this.textMetrics;
    }

    public final app.core.Rect2 getBounds() {
        return this.bounds;
    }

    public final app.core.Rect2 getInitialBounds() {
        return this.initialBounds;
    }

    public final ArrayList<StyledNode> getShapes() {
        return this.shapes;
    }

    public final PropertyStore getStartPoint() {
        return this.startPoint;
    }

    public final EmptyItemList getLayoutInfo() {
        return this.layoutInfo;
    }

    public final TextNode2 getConnection() {
        return this.connection;
    }

    public final app.layout.LayoutAlgorithm getShapeLayout() {
        return this.shapeLayout;
    }

    public final StyledNode getSourceNode() {
        return this.sourceNode;
    }

    public final app.layout.LayoutNode11 getParent() {
        return this.parent;
    }

    /**
     * @return Text assigned to a node.
     */
    public final String getText() {
        return textSource.getTitle();
    }

    /**
     * Passes this node as child, so at every ancestor level rules are matched against this node
     * itself.
     */
    public final ArrayList<Measure> getApplicableRules() {
        ArrayList<Measure> rules = new ArrayList<Measure>();
        this.collectApplicable(rules, this);
        return rules;
    }

    /**
     * @param width Width to set.
     */
    public final void setWidth(float width) {
        this.getProperty(16).updateValue(width);
    }

    /**
     * @param shapes Shapes to set.
     */
    public final void setShapes(ArrayList<StyledNode> shapes) {
        this.shapes = shapes;
    }

    /**
     * A node without a shape returns here, which also skips its whole subtree.
     */
    public final void collectNodeShapes(ArrayList<DmlNode> shapes) {
        if (this.shape == null) {
            return;
        }
        String nodeType;
        if (app.core.StringUtils.hasText(this.textSource.getDescription())) {
            nodeType = this.textSource.getDescription();
        } else {
            // Depth is capped at 4 in built names, e.g. type 2 at depth 6 gives "node4". Type 1 is
            // always "node1", and types 0, 4 and any other unlisted type get an empty name.
            int index = this.layoutContext.getTree().depthOf(this.sourceNode);
            switch (this.sourceNode.getType()) {
                case 0: {
                    nodeType = "";
                    break;
                }
                case 1: {
                    nodeType = "node1";
                    break;
                }
                case 2: {
                    nodeType = app.core.Text2.format("node{0}", index > 4 ? 4 : index);
                    break;
                }
                case 3: {
                    nodeType = app.core.Text2.format("parChTrans2D{0}", index > 4 ? 4 : index);
                    break;
                }
                case 5: {
                    nodeType = app.core.Text2.format("sibTrans2D{0}", index > 4 ? 4 : index);
                    break;
                }
                default: {
                    nodeType = "";
                }
            }
        }
        // The same name looks up a property in the algorithm definition and a style in the
        // presentation; a missing presentation entry falls back to presentationNode.
        FrameProperties qs = this.layoutContext.getSheetView().getAlgorithm().findProperty(nodeType);
        ColorStyleLabel fs = this.layoutContext.getSheetView().getPresentation().findMethod(nodeType);
        if (fs == null) {
            fs = this.presentationNode;
        }
        if (qs != null) {
            this.shape.setStyle(qs.getRegion());
        }
        // Fill is set only when the shape style has entries, which is checked after the optional
        // style from qs is applied; only the first fill item is used.
        if (this.shape.getStyle().getCount() != 0 && !LayoutNode11.isEmptyOrNull(fs.getFillMethod())) {
            this.shape.setSpacing(new DrawingTransform(fs.getFillMethod().getItems()[0]));
        }
        // A new line object replaces the shape's layout on each call, built from the first line
        // item.
        if (!LayoutNode11.isEmptyOrNull(fs.getLineMethod())) {
            this.shape.setLayout(new DrawingShape2());
            this.shape.getLayout().setGeometryValue(new DrawingTransform(fs.getLineMethod().getItems()[0]));
        }
        if (this.shape.getTextBody() != null) {
            // Text fill comes from the first presentation text-fill item, else from the border of
            // the shape's own style; with neither, paragraphs keep their current text fill.
            Paint2 tf = null;
            if (!LayoutNode11.isEmptyOrNull(fs.getTextFillMethod())) {
                tf = fs.getTextFillMethod().getItems()[0];
            } else if (this.shape.getStyle6() != null) {
                tf = this.shape.getStyle6().getSectionProps().getBorder();
            }
            for (Paragraph para : this.shape.getTextBody().getTableProps().getItems()) {
                if (tf != null) {
                    para.getTableProperties().getShadingOrCreate().setTextBox(new DrawingTransform(tf));
                }
                // The effect is written per paragraph, each time creating a new DrawingShape2 on
                // that paragraph's shading.
                if (!LayoutNode11.isEmptyOrNull(fs.getEffectMethod())) {
                    para.getTableProperties().getShadingOrCreate().setTextBody(new DrawingShape2());
                    para.getTableProperties().getShadingOrCreate().getTextBody().setGeometryValue(new DrawingTransform(fs.getEffectMethod().getItems()[0]));
                }
            }
        }
        // The parent's shape is added before its children's, giving pre-order output.
        shapes.add(this.shape);
        for (LayoutNode11 child : this.childNodes) {
            child.collectNodeShapes(shapes);
        }
    }

    /**
     * @param height Height to set.
     */
    public final void setHeight(float height) {
        this.getProperty(61).updateValue(height);
    }

    /**
     * Callers use the result without a null check, so keys 16 and 61 must be present in
     * textMetrics before the width and height methods run.
     */
    public final LayoutNode12 getProperty(int key) {
        return this.textMetrics.findByType(key);
    }

    public final void clampProperty(int key, float val) {
        LayoutNode12 p = this.getProperty(key);
        if (p.getResolvedValue() > val) {
            p.updateValue(val);
        }
    }

    /**
     * @return Child nodes.
     */
    public final ArrayList<LayoutNode11> getChildNodes() {
        return this.childNodes;
    }

    /**
     * @param node DocumentElement node to add.
     */
    public final void addChild(LayoutNode11 node) {
        // Sets the back link so that collectApplicable can walk from the child up through this
        // node.
        node.parent = this;
        app.core.ListUtils.addAndGetIndex(this.childNodes, node);
    }

    /**
     * @param shape Shape to set.
     */
    public final void setShape(DmlNode shape) {
        this.shape = shape;
    }

    /**
     * Fallback presentation built in the constructor and used by collectNodeShapes when no named
     * style exists.
     */
    public ColorStyleLabel presentationNode;

}
