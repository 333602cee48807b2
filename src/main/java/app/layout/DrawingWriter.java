/*
 * Writes a drawing tree as dsp XML. writeDrawing opens the dsp:drawing root and declares the dgm,
 * dsp and a namespaces, passing strict as true when the exporter depth is 2. It then hands off to
 * writeSpTree, which writes the group's non-visual and group properties and walks the children,
 * recursing into nested groups.
 */
package app.layout;

import java.util.Iterator;

public final class DrawingWriter {
    public static void writeDrawing(DrawingElement drawing, AbstractDocxExporter exporter) throws Exception {
        DocumentPartWriter output = exporter.getWriter();
        boolean strict = exporter.getDepth() == 2;
        output.writeLine("dsp:drawing");
        // The namespace attributes are written before writeSpTree so they land on the root element
        // rather than on a child.
        output.writeAttribute("xmlns:dgm", NamespaceUris2.getUri(8, strict));
        output.writeAttribute("xmlns:dsp", NamespaceUris2.getUri(24, strict));
        output.writeAttribute("xmlns:a", NamespaceUris2.getUri(6, strict));
        writeSpTree("dsp:spTree", drawing, exporter);
        output.finish();
    }

    public static void writeSpTree(String name, DrawingElement drawing, AbstractDocxExporter exporter) throws Exception {
        DocumentPartWriter output = exporter.getWriter();
        output.writeLabeled(name);
        ShapeLocks.writeShapeNonVisual("dsp", drawing.getContainer(), exporter);
        GroupShapeWriter.writeGroupProperties("dsp", (ChildContainer) drawing.getContainer(), exporter);
        Iterator iterator = drawing.getChildIterator().iterator();

        while (iterator.hasNext()) {
            DrawingElement shape = (DrawingElement) iterator.next();
            ShapeElement renderer = shape.getContainer();
            // Type 0 children become dsp:sp shapes and type 3 children become nested dsp:grpSp
            // groups; every other type is skipped with no output.
            switch (renderer.getShapeType()) {
                case 0 -> {
                    DmlNode container = (DmlNode) shape.getContainer();
                    DocumentPartWriter writer = exporter.getWriter();
                    writer.writeLabeled("dsp:sp");
                    writer.writeAttribute("modelId", container.getModelId().getId());
                    ShapeLocks.writeShapeNonVisual("dsp", container, exporter);
                    ShapeXmlWriter.writeShapeProperties("dsp", container, exporter);
                    DmlStyleWriter.writeStyleElements("dsp", container.getStyle6(), exporter);
                    // The text body and its transform are written together, and only when the
                    // shape has text.
                    if (container.getTextBody() != null) {
                        DrawingMlWriter.writeTextBody("dsp:txBody", container.getTextBody().getTableProps(), exporter);
                        ShapeTransformWriter.writeTransform("dsp:txXfrm", container.getTextBody().getListProps(), exporter);
                    }

                    writer.endElement();
                }
                case 3 -> writeSpTree("dsp:grpSp", shape, exporter);
                default -> {
                }
            }
        }

        // Closes the element opened by writeLabeled(name), keeping each recursive call balanced.
        output.endElement();
    }
}
