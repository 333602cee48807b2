/*
 * Serializes a diagram data model to XML through the exporter's writer. writeDataModel opens
 * dgm:dataModel with its dgm and a namespace declarations. It then writes the point list,
 * connection list, background, dgm:whole element and extension list, in that order, and calls
 * finish. writeDataModelElement writes the same four parts inside a caller-named wrapper, without
 * namespaces or extensions. Elements are opened with writeLabeled and closed with endElement on
 * the exporter's writer, so the nesting of the output follows the order of these calls.
 */
package app.layout;

import app.core.StringUtils;
import app.core.TextWriter2;

/**
 * Contains methods to generate XML from <code>ShapeProperties2</code> for the
 *  diagram data model.
 */
public final class DiagramXmlWriter {

    /**
     * Writes the one attribute belonging to an index from 0 to 27; a null value, or an index
     * outside that range, writes nothing. Index 0 must hold a StyleRef, and its id is written.
     * Indexes 19, 20 and 22 to 27 must hold an Integer, which goes through formatInt, so a value
     * of another type makes the cast throw. Every other index hands the value unchanged to
     * writeAttributeObject.
     */
    public static void writePresAttr(int index,
            IndexedValues values, DocumentPartWriter writer) {

        Object value = values.get(index);

        if (value == null) {
            return;
        }

        // True when the writer's mode is 2; it is used only as the strict argument to formatInt.
        boolean flag = writer.getMode() == 2;

        switch (index) {
            case 0:
                writer.writeAttribute("presAssocID",
                        ((StyleRef) value).getId());
                break;

            case 1:
                writer.writeAttributeObject("presName", value);
                break;

            case 2:
                writer.writeAttributeObject("presStyleLbl", value);
                break;

            case 3:
                writer.writeAttributeObject("presStyleIdx", value);
                break;

            case 4:
                writer.writeAttributeObject("presStyleCnt", value);
                break;

            case 5:
                writer.writeAttributeObject("loTypeId", value);
                break;

            case 6:
                writer.writeAttributeObject("loCatId", value);
                break;

            case 7:
                writer.writeAttributeObject("qsTypeId", value);
                break;

            case 8:
                writer.writeAttributeObject("qsCatId", value);
                break;

            case 9:
                writer.writeAttributeObject("csTypeId", value);
                break;

            case 10:
                writer.writeAttributeObject("csCatId", value);
                break;

            case 11:
                writer.writeAttributeObject("coherent3DOff", value);
                break;

            case 12:
                writer.writeAttributeObject("phldrT", value);
                break;

            case 13:
                writer.writeAttributeObject("phldr", value);
                break;

            case 14:
                writer.writeAttributeObject("custAng", value);
                break;

            case 15:
                writer.writeAttributeObject("custFlipVert", value);
                break;

            case 16:
                writer.writeAttributeObject("custFlipHor", value);
                break;

            case 17:
                writer.writeAttributeObject("custSzX", value);
                break;

            case 18:
                writer.writeAttributeObject("custSzY", value);
                break;

            case 19:
                writer.writeAttribute("custScaleX",
                        formatInt((Integer) value, flag));
                break;

            case 20:
                writer.writeAttribute("custScaleY",
                        formatInt((Integer) value, flag));
                break;

            case 21:
                writer.writeAttributeObject("custT", value);
                break;

            case 22:
                writer.writeAttribute("custLinFactX",
                        formatInt((Integer) value, flag));
                break;

            case 23:
                writer.writeAttribute("custLinFactY",
                        formatInt((Integer) value, flag));
                break;

            case 24:
                writer.writeAttribute("custLinFactNeighborX",
                        formatInt((Integer) value, flag));
                break;

            case 25:
                writer.writeAttribute("custLinFactNeighborY",
                        formatInt((Integer) value, flag));
                break;

            case 26:
                writer.writeAttribute("custRadScaleRad",
                        formatInt((Integer) value, flag));
                break;

            case 27:
                writer.writeAttribute("custRadScaleInc",
                        formatInt((Integer) value, flag));
                break;
        }
    }

    /**
     * Converts the raw integer with NumberConverter.fromRaw and formats the result, passing strict
     * through to formatValue.
     */
    public static String formatInt(int value, boolean strict) {
        return NumberConverter.formatValue(
                NumberConverter.fromRaw(value), strict);
    }

    /**
     * Writes an entire shape in the data model.
     * @param shape a shape
     * @param exporter the docx exporter
     * @throws Exception if the shape cannot be written
     */
    public static void writeWholeShape(SettingsHolder shape,
            AbstractDocxExporter exporter) throws Exception {

        // The outline comes from the shape's settings and is written as a:ln before the effect
        // list from its fallback, so both are children of dgm:whole in that order.
        TextWriter2 writer = exporter.getWriter();
        writer.writeLabeled("dgm:whole");

        // Outline
        LineStyleWriter.writeOutline("a:ln", shape.getSettings(), exporter);

        // Effect
        DmlEffectWriter.writeEffectList(shape.getFallback(),
                exporter, false);

        writer.endElement();
    }

    /**
     * Writes a single shape point in the data model.
     * @param node a shape node
     * @param exporter the docx exporter
     * @throws Exception if the node cannot be written
     */
    public static void writePoint(StyledNode node,
            AbstractDocxExporter exporter) throws Exception {

        // The point's attributes are written straight after dgm:pt opens and before any child
        // element: modelId from the parent style's id, then type and cxnId.
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled("dgm:pt");
        writer.writeAttribute("modelId", node.getParentStyle().getId());
        // The third argument is each attribute's default: the node kind is compared with "node"
        // and the style id with "0".
        writer.writeAttributeIfDifferent("type", AttrValues.formatNodeKind(node.getType()), "node");
        writer.writeAttributeIfDifferent("cxnId", node.getStyle().getId(), "0");

        // Presentation settings
        StyleImportState presence = node.getBorder();
        // dgm:prSet is written only when the node has a border object; otherwise the point goes
        // straight on to its shape properties.
        if (presence != null) {
            DocumentPartWriter pw = exporter.getWriter();
            pw.writeLabeled("dgm:prSet");

            // The 28 calls write the presentation attributes in a fixed order, from index 0 to 27,
            // and skip null entries. They must all come before the child elements below so that
            // the attributes stay on dgm:prSet.
            IndexedValues presSet = presence.getElementStack();
            writePresAttr(0, presSet, pw);
            writePresAttr(1, presSet, pw);
            writePresAttr(2, presSet, pw);
            writePresAttr(3, presSet, pw);
            writePresAttr(4, presSet, pw);
            writePresAttr(5, presSet, pw);
            writePresAttr(6, presSet, pw);
            writePresAttr(7, presSet, pw);
            writePresAttr(8, presSet, pw);
            writePresAttr(9, presSet, pw);
            writePresAttr(10, presSet, pw);
            writePresAttr(11, presSet, pw);
            writePresAttr(12, presSet, pw);
            writePresAttr(13, presSet, pw);
            writePresAttr(14, presSet, pw);
            writePresAttr(15, presSet, pw);
            writePresAttr(16, presSet, pw);
            writePresAttr(17, presSet, pw);
            writePresAttr(18, presSet, pw);
            writePresAttr(19, presSet, pw);
            writePresAttr(20, presSet, pw);
            writePresAttr(21, presSet, pw);
            writePresAttr(22, presSet, pw);
            writePresAttr(23, presSet, pw);
            writePresAttr(24, presSet, pw);
            writePresAttr(25, presSet, pw);
            writePresAttr(26, presSet, pw);
            writePresAttr(27, presSet, pw);

            // The layout variables from the document info and the style elements from the style
            // info nest inside dgm:prSet, which is closed right after them.
            ChartWriter.writeChart("dgm:presLayoutVars",
                    presence.getDocumentInfo(), exporter);

            DmlStyleWriter.writeStyleElements("dgm",
                    presence.getStyleInfo(), exporter);

            pw.endElement();
        }

        // Once dgm:prSet is closed, the shape properties, the dgm:t text body and the extension
        // list follow as siblings inside dgm:pt, in that order.
        ShapeXmlWriter.writeShapeProperties("dgm",
                node.getShading(), exporter);

        DrawingMlWriter.writeTextBody("dgm:t", node.getLayout(), exporter);

        ExtensionListWriter.writeExtLstPrefixed("dgm",
                node.getExtensions(), exporter);

        // Close the shape.
        writer.endElement();
    }

    /**
     * Writes a data model.
     * @param shapes a shape properties object
     * @param resourceId a resource identifier
     * @param exporter the docx exporter
     * @throws Exception if the contents cannot be written
     */
    public static void writeDataModel(ShapeProperties2 shapes,
            String resourceId, AbstractDocxExporter exporter)
            throws Exception {

        // strict is true when the exporter's depth is 2. It selects which URI NamespaceUris2
        // returns for entries 8 and 6, which are used for the dgm and a prefixes.
        DocumentPartWriter writer = exporter.getWriter();
        boolean strict = exporter.getDepth() == 2;

        writer.writeLine("dgm:dataModel");
        writer.writeAttribute("xmlns:dgm", NamespaceUris2.getUri(8, strict));
        writer.writeAttribute("xmlns:a", NamespaceUris2.getUri(6, strict));

        // The parts follow the root's namespace attributes in a fixed order. The connection list
        // is left out entirely when the guides array is null.
        writePoints(shapes.getShapes(), exporter);
        writeConnections(shapes.getGuides(), exporter);

        // Background
        writeBackground(shapes.getTransform(), exporter);

        // Whole shape
        writeWholeShape(shapes.getBounds(), exporter);

        // Store the resource id in the diagram drawing extension.
        if (!shapes.isEnabled() && StringUtils.hasText(resourceId)) {

            // Only when isEnabled is false and resourceId has text does the extension keyed by the
            // diagram drawing URI, if present, take resourceId as its label. This must happen
            // before the extension list is written below, so that the label is included.
            ObjectState foreword = shapes.getExtensions().get(
                    "http://schemas.microsoft.com/office/drawing/2008/diagram");

            if (foreword != null) {
                foreword.setLabel(resourceId);
            }
        }

        ExtensionListWriter.writeExtLstPrefixed("dgm",
                shapes.getExtensions(), exporter);

        writer.finish();
    }

    /**
     * Writes dgm:bg. The fill is skipped when the sheet's type code is 6, while the owner's effect
     * list is always written; background and its sheet must not be null.
     */
    public static void writeBackground(ContentHolder background, AbstractDocxExporter exporter)
            throws Exception {

        TextWriter2 writer = exporter.getWriter();
        writer.writeLabeled("dgm:bg");

        // Fill
        if (background.getSheet().getTypeCode() != 6) {
            DmlFillWriter.writeFill(
                    background.getSheet(), exporter, false);
        }

        // Effect
        DmlEffectWriter.writeEffectList(background.getOwner(), exporter, false);

        writer.endElement();
    }

    /**
     * Writes a data model element.
     * @param elementName the element name
     * @param shapes shape properties
     * @param exporter the docx exporter
     * @throws Exception if the model cannot be written
     */
    public static void writeDataModelElement(String elementName,
            ShapeProperties2 shapes, AbstractDocxExporter exporter)
            throws Exception {

        // A null shapes object writes nothing at all, not even the wrapper element.
        if (shapes != null) {

            DocumentPartWriter writer = exporter.getWriter();
            writer.writeLabeled(elementName);
            writer.writeOnOffTrue("useDef", shapes.isEnabled());

            // The inner dgm:dataModel has no namespace declarations and no extension list. The
            // first endElement below closes it, and the second closes the wrapper named by
            // elementName.
            writer.writeLabeled("dgm:dataModel");
            writePoints(shapes.getShapes(), exporter);
            writeConnections(shapes.getGuides(), exporter);
            writeBackground(shapes.getTransform(), exporter);
            writeWholeShape(shapes.getBounds(), exporter);
            writer.endElement();

            writer.endElement();
        }
    }

    /**
     * Writes dgm:ptLst with one entry per node; points must not be null. A node without a parent
     * is written directly. A node with a parent becomes mc:AlternateContent, holding an mc:Choice
     * with the node itself and an mc:Fallback with its parent, and each element is closed before
     * the next one opens.
     */
    public static void writePoints(StyledNode[] points, AbstractDocxExporter exporter)
            throws Exception {

        TextWriter2 text = exporter.getWriter();
        text.writeLabeled("dgm:ptLst");

        for (StyledNode node : points) {

            if (node.getParent() == null) {
                writePoint(node, exporter);
                continue;
            }

            DocumentPartWriter writer = exporter.getWriter();
            writer.writeLabeled("mc:AlternateContent");

            // The AlternateContent attributes come from getProperties and the Choice attributes
            // from getAttributes. Each is written in its map's key-set iteration order, before
            // writePoint adds a child.
            for (String key : node.getProperties().keySet()) {
                writer.writeAttribute(key, node.getProperties().get(key));
            }

            writer.writeLabeled("mc:Choice");

            for (String key : node.getAttributes().keySet()) {
                writer.writeAttribute(key, node.getAttributes().get(key));
            }

            writePoint(node, exporter);
            writer.endElement();

            writer.writeLabeled("mc:Fallback");
            writePoint(node.getParent(), exporter);
            writer.endElement();

            writer.endElement();
        }

        text.endElement();
    }

    /**
     * A null array returns before anything is written, so no dgm:cxnLst appears. An empty array
     * still writes an empty list.
     */
    public static void writeConnections(ItemRecord[] connections,
            AbstractDocxExporter exporter) {

        if (connections == null) {
            return;
        }

        TextWriter2 text = exporter.getWriter();
        text.writeLabeled("dgm:cxnLst");

        for (ItemRecord connection : connections) {

            DocumentPartWriter writer = exporter.getWriter();
            writer.writeLabeled("dgm:cxn");
            // The attributes follow a fixed order: srcOrd comes from getValue and destOrd from
            // getFlags. type defaults to "parOf", and parTransId and sibTransId default to "0".
            writer.writeAttribute("modelId", connection.getPointA().getId());
            writer.writeAttributeIfDifferent("type", AttrValues.formatRelation(connection.getType()), "parOf");
            writer.writeAttribute("srcId", connection.getPointE().getId());
            writer.writeAttribute("destId", connection.getPointC().getId());
            writer.writeIntAttribute("srcOrd", connection.getValue());
            writer.writeIntAttribute("destOrd", connection.getFlags());
            writer.writeAttributeIfDifferent("parTransId", connection.getPointG().getId(), "0");
            writer.writeAttributeIfDifferent("sibTransId", connection.getPointH().getId(), "0");
            writer.writeAttributeIfDifferent("presId", connection.getName(), "");
            writer.endElement();
        }

        text.endElement();
    }
}
