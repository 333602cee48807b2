/*
 * Reads one DrawingML shape element (sp, wsp or cxnSp) from the document parser's reader into a
 * new DrawingShape whose container is a DmlNode. parseShape opens the shape as the parser's
 * current node and walks the element's children by their index in SHAPE_TAGS. Each child is handed
 * to a dedicated parser or skipped, and the node is then closed with code 18. Any exception is
 * reported as an event, and the partly built shape is detached instead of returned.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Reads a drawing shape.
 *
 */
public final class ShapeParser extends BaseEffectReader {

    public static final StringIndexMap SHAPE_TAGS = new StringIndexMap("sp", "wsp", "cxnSp", "spPr", "style", "txbx",
            "linkedTxbx", "txSp", "txBody", "bodyPr", "txXfrm", "nvSpPr", "nvCxnSpPr", "cNvPr", "cNvSpPr", "cNvCnPr",
            "txbxContent");

    public DocumentParser context;

    public ShapeParser(DocumentParser context) {
        super();
        this.context = context;
    }

    /**
     * Reads node from current position in reader.
     * 
     * @param context
     * @return 
     */
    public static DrawingShape parse(DocumentParser context) {
        ShapeParser parser = new ShapeParser(context);
        return parser.parseShape();
    }

    /**
     * Set by parseShape to the shape under construction; parse creates a new parser for each call.
     */
    public DrawingShape shape;

    public final DrawingShape parseShape() {
        try {
            // Only indices 0 to 2 start a shape; any other current tag returns null without
            // building anything.
            int depth = SHAPE_TAGS.indexOf(context.getNumbering().getText());
            if (depth == 0 || depth == 1 || depth == 2) {
                String tagName = context.getNumbering().getText();
                this.shape = new DrawingShape(context.getStyles(), (byte) 0);
                // The shape becomes the parser's current node before its children are read; the
                // failure path later detaches that same node.
                context.switchNode(this.shape);
                DmlNode node = new DmlNode(EffectParser.getTreeKind(tagName));
                this.shape.setContainer(node);
                if (node.getKind() == 8) {
                    context.getBuilderFactory().clear();
                }
                node.setEastAsianFlow(context.getNumbering().readBooleanOr("normalEastAsianFlow", false));
                node.setModelId(AttrValues.parseRefId(context.getNumbering().findAttribute("modelId", "")));
                context.getNumbering().moveToContent();
                // Each matched case ends with continue, so only tags that fall through the switch
                // reach skipElement.
                while (context.getNumbering().containsChild(tagName)) {
                    switch (SHAPE_TAGS.indexOf(context.getNumbering().getText())) {
                    case 3:
                        DrawingPropertiesParser.parseShapeProperties(context, node);
                        continue;
                    case 4:
                        node.setStyle(ShapeStyleReader.parseStyle(context.getNumbering(), context.getBuilderFactory()));
                        continue;
                    case 5:
                        this.shape.setTextBoxId(context.getNumbering().readIntOr("id", 0));
                        // Inside txbx only txbxContent is parsed, running with the parser's
                        // current node; every other child is skipped.
                        while (context.getNumbering().containsChild("txbx")) {
                            int id = SHAPE_TAGS.indexOf(context.getNumbering().getText());
                            if (id == 16) {
                                ServiceRegistry.getStyleResolver();
                                this.context.runWithNode(this.context.getCurrentNode());
                            } else {
                                EffectParser.skipElement(context.getNumbering());
                            }
                        }
                        continue;
                    case 6:
                        this.shape.setLinkedTextBoxId(context.getNumbering().readIntOr("id", 0));
                        this.shape.setLinkedTextBoxSequence(context.getNumbering().readIntOr("seq", 0));
                        continue;
                    case 7:
                        node.setTextBody(TextBodyParser.parseTextShape(this.context));
                        continue;
                    case 8:
                        // txBody, bodyPr and txXfrm each create the text body on first use, so
                        // these children may appear in any order.
                        if (node.getTextBody() == null) {
                            node.setTextBody(new PropertySet());
                        }
                        TextBodyParser.parseParagraphs(context, node.getTextBody().getTableProps(), "txBody");
                        continue;
                    case 9:
                        if (node.getTextBody() == null) {
                            node.setTextBody(new PropertySet());
                        }
                        TextBodyParser.parseBodyProperties(context, node.getTextBody().getTableProps().getOptions(), context.getBuilderFactory());
                        continue;
                    case 10:
                        if (node.getTextBody() == null) {
                            node.setTextBody(new PropertySet());
                        }
                        node.getTextBody().setListProps(DrawingTransformParser.parseTransform(context.getNumbering(), context.getBuilderFactory()));
                        continue;
                    case 11:
                        // The non-visual children also create style3 lazily: nvSpPr and cNvSpPr
                        // use SpacingNode, while nvCxnSpPr and cNvCnPr use NoSpacing.
                        if (node.getStyle3() == null) {
                            node.setStyle(new SpacingNode());
                        }
                        DrawingPropertiesParser.parseShapeStyle(node.getStyle3(), context);
                        continue;
                    case 12:
                        if (node.getStyle3() == null) {
                            node.setStyle(new NoSpacing());
                        }
                        DrawingPropertiesParser.parseShapeStyle(node.getStyle3(), context);
                        continue;
                    case 13:
                        if (node.getStyle3() == null) {
                            // cNvPr has no kind of its own, so the node kind decides: kind 1 gets
                            // NoSpacing and others get SpacingNode.
                            if (node.getKind() == 1) {
                                node.setStyle(new NoSpacing());
                            } else {
                                node.setStyle(new SpacingNode());
                            }
                        }
                        node.getStyle3().setStyleInfo(DrawingPropertiesParser.parseNonVisualProperties(context));
                        continue;
                    case 14:
                        if (node.getStyle3() == null) {
                            node.setStyle(new SpacingNode());
                        }
                        node.getStyle3().setProps(DrawingPropertiesParser.parseConnector(context));
                        continue;
                    case 15:
                        if (node.getStyle3() == null) {
                            node.setStyle(new NoSpacing());
                        }
                        node.getStyle3().setProps(DrawingPropertiesParser.parseConnector(context));
                        continue;
                    }
                    EffectParser.skipElement(context.getNumbering());
                }
                context.closeNode(18);
                return this.shape;
            }
            return null;
        } catch (Exception e) {
            // The current node is captured before closeNode(18) and then removed from its parent,
            // so a failed shape leaves nothing in the tree and the caller receives null.
            context.getNumbering().reportEvent(16777216, 2, Text2.format(
                    "Shape is ignored due to: {0}", e.getMessage()));
            Node5 runNode = this.context.getCurrentNode();
            this.context.closeNode(18);
            runNode.removeFromParent();
            return null;
        }
    }

}
