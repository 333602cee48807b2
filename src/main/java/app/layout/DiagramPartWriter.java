/*
 * Writes a dgm:relIds element into the current writer. For each diagram component it creates a new
 * package part, pushes that part's writer, writes the component and pops back. Relationship ids
 * come back through a NodeCursor that createPartWriter fills, so each id is read right after its
 * part is created. When there is a drawing, it is written first, because its id goes into the data
 * model. Strict URIs are used when exporter.getDepth() is 2. The r:dm, r:lo, r:qs and r:cs
 * attributes go onto the still-open relIds element only after all parts exist.
 */
package app.layout;

import app.core.Text2;
import app.core.TextWriter2;
import app.core.NodeCursor;
import app.core.Part;

/**
 * Serializes a shape's diagram parts into the package part graph.
 *
 * <p>Each child part (drawing, when present, diagram data model, layout
 * definition, style definition and colour definition) is opened as its own
 * part, written via the appropriate part writer, and its relationship id
 * recorded. The assembled relationship IDs are then written onto the parent
 * {@code <dgm:relIds>} element in the order data, layout, quick-style, colours.
 */
public final class DiagramPartWriter {

    /**
     * Numbers the part per relationship type with nextPartIndex and puts that number into the path
     * pattern. For example, an index of 2 turns "/word/diagrams/data{0}.xml" into
     * "/word/diagrams/data2.xml". The part's parent is the part of the writer that is current when
     * this is called.
     */
    public static DocumentPartWriter createDiagramPart(AbstractDocxExporter exporter, String relationshipType, String contentType, String pathPattern, NodeCursor<String> relationshipId) throws Exception {
        int partNum = exporter.nextPartIndex(relationshipType);
        String partPath = Text2.format(pathPattern, partNum);
        final Part parentPath = exporter.getWriter().getPart();
        return exporter.createPartWriter(parentPath, partPath, contentType, relationshipType, relationshipId);
    }

    public static void writeDiagramParts(ShapeElement diagramShapeIn, AbstractDocxExporter exporter) throws Exception {
        // relIdsWriter is kept so the relationship attributes can still be added at the end, after
        // the part writers below have been pushed and popped.
        DocumentPartWriter relIdsWriter = exporter.getWriter();
        boolean strict = exporter.getDepth() == 2;
        String formatPrefix = "dgm";
        relIdsWriter.writeLabeled(formatPrefix + ":relIds");
        relIdsWriter.writeAttribute("xmlns:" + formatPrefix, NamespaceUris2.getUri(8, strict));
        relIdsWriter.writeAttribute("xmlns:r", NamespaceUris2.getUri(0, strict));

        LayoutShape diagramShape = (LayoutShape)diagramShapeIn;
        ShapeProperties2 diagramDataIn = diagramShape.getDataModel();

        String drawingRelId;
        DrawingElement drawing = diagramDataIn.getOwner();
        // Without a drawing, drawingRelId stays null and is passed to the data model writer as
        // null.
        if (drawing == null) {
            drawingRelId = null;
        } else {
            boolean docStrict = exporter.getDepth() == 2;
            NodeCursor<String> relationshipId = new NodeCursor<>(null);
            DocumentPartWriter part = createDiagramPart(exporter, RelationshipTypes.uriOf(38, docStrict), "application/vnd.ms-office.drawingml.diagramDrawing+xml", "/word/diagrams/drawing{0}.xml", relationshipId);
            drawingRelId = relationshipId.get();
            exporter.pushWriter(part);
            DrawingWriter.writeDrawing(drawing, exporter);
            exporter.popWriter();
        }

        String dataModelRelId;
        {
            boolean docStrict = exporter.getDepth() == 2;
            NodeCursor<String> relationshipId = new NodeCursor<>(null);
            DocumentPartWriter part = createDiagramPart(exporter, RelationshipTypes.uriOf(23, docStrict), "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml", "/word/diagrams/data{0}.xml", relationshipId);
            dataModelRelId = relationshipId.get();
            exporter.pushWriter(part);
            // The drawing's relationship id goes into the data model, which is why the drawing
            // part has to be created before this one.
            DiagramXmlWriter.writeDataModel(diagramDataIn, drawingRelId, exporter);
            exporter.popWriter();
        }

        String layoutDefRelId;
        {
            DocumentPart2 layoutDef = diagramShape.getLayoutDef();
            boolean docStrict = exporter.getDepth() == 2;
            NodeCursor<String> relationshipId = new NodeCursor<>(null);
            DocumentPartWriter part = createDiagramPart(exporter, RelationshipTypes.uriOf(24, docStrict), "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml", "/word/diagrams/layout{0}.xml", relationshipId);
            layoutDefRelId = relationshipId.get();
            exporter.pushWriter(part);
            DiagramWriter.writeLayoutDef(layoutDef, exporter);
            exporter.popWriter();
        }

        String styleDefRelId;
        {
            Formula styleDef = diagramShape.getAlgorithm();
            boolean docStrict = exporter.getDepth() == 2;
            NodeCursor<String> relationshipId = new NodeCursor<>(null);
            DocumentPartWriter part = createDiagramPart(exporter, RelationshipTypes.uriOf(25, docStrict), "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml", "/word/diagrams/quickStyle{0}.xml", relationshipId);
            styleDefRelId = relationshipId.get();
            // The style definition is written inline with a dgm:styleDef root. uniqueId comes from
            // getTitle and minVer from getName. Then come titles, descriptions, categories, scene
            // properties and one styleLbl per label.
            exporter.pushWriter(part);

            DocumentPartWriter styleWriter = exporter.getWriter();
            formatPrefix = "dgm";
            boolean styleStrict = exporter.getDepth() == 2;
            styleWriter.writeLine(formatPrefix + ":styleDef");

            styleWriter.writeAttribute("xmlns:" + formatPrefix, NamespaceUris2.getUri(8, styleStrict));
            styleWriter.writeAttribute("xmlns:a", NamespaceUris2.getUri(6, styleStrict));
            styleWriter.writeAttribute("uniqueId", styleDef.getTitle());
            styleWriter.writeAttribute("minVer", styleDef.getName());

            ChartWriter.writeLanguages(formatPrefix + ":title", styleDef.getLeftParts(), exporter);
            ChartWriter.writeLanguages(formatPrefix + ":desc", styleDef.getRightParts(), exporter);
            ChartWriter.writeCategories(styleDef.getSymbols(), exporter);
            ChartWriter2.writeSceneProps(formatPrefix, styleDef.getMetadata(), exporter, false);

            FrameProperties[] stypeLbls = styleDef.getProperties();
            TextWriter2 styleLblWriter = exporter.getWriter();
            // Each style label gets its name, scene and shape properties, an optional txPr, its
            // style elements and its extensions. Each label is closed before the next one starts.
            for (FrameProperties stypeLbl : stypeLbls) {
                styleLblWriter.writeLabeled(formatPrefix + ":styleLbl");
                styleLblWriter.writeAttribute("name", stypeLbl.getName());

                ChartWriter2.writeSceneProps(formatPrefix, stypeLbl.getTitle(), exporter, false);
                ChartWriter2.writeChartProps(formatPrefix, stypeLbl.getLayout(), exporter, false);

                Endpoints txStyle = stypeLbl.getFrame();
                if (txStyle != null) {
                    DocumentPartWriter txStyleWriter = exporter.getWriter();
                    txStyleWriter.writeLabeled(formatPrefix + ":txPr");
                    // The flatTx element is tried only when the text style has a source.
                    if (txStyle.getSource() != null) {
                        txStyleWriter.writeElementIfAttributes("dgm:flatTx", "z", txStyle.getSource().getValue());
                    }
                    ChartWriter2.writeChartProps("a", txStyle.getDestination(), exporter, false);
                    txStyleWriter.endElement();
                }

                DmlStyleWriter.writeStyleElements(formatPrefix, stypeLbl.getRegion(), exporter);
                ExtensionListWriter.writeExtLstPrefixed(formatPrefix, stypeLbl.getExtensions(), exporter);
                styleLblWriter.endElement();
            }

            ExtensionListWriter.writeExtLstPrefixed(formatPrefix, styleDef.getExtensions(), exporter);
            // finish closes the styleDef root before this part's writer is popped.
            styleWriter.finish();
            exporter.popWriter();
        }

        String colorsDefRelId;
        {
            ClassInfo colorsDef = diagramShape.getPresentation();
            boolean docStrict = exporter.getDepth() == 2;
            NodeCursor<String> relationshipId = new NodeCursor<>(null);
            DocumentPartWriter part = createDiagramPart(exporter, RelationshipTypes.uriOf(22, docStrict), "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml", "/word/diagrams/colors{0}.xml", relationshipId);
            colorsDefRelId = relationshipId.get();
            exporter.pushWriter(part);
            ColorsDefWriter.writeColorsDef(colorsDef, exporter);
            exporter.popWriter();
        }

        // These attributes go onto the relIds element opened at the start. The drawing id is not
        // among them, because the data model carries it.
        relIdsWriter.writeAttribute("r:dm", dataModelRelId);
        relIdsWriter.writeAttribute("r:lo", layoutDefRelId);
        relIdsWriter.writeAttribute("r:qs", styleDefRelId);
        relIdsWriter.writeAttribute("r:cs", colorsDefRelId);

        relIdsWriter.endElement();
    }
}
