/*
 * Writes a DrawingML spPr element for a shape. It contains the black-and-white mode, the
 * transform, then either a preset or a custom geometry, followed by fill, outline, effects, 3-D
 * scene, 3-D shape settings and extensions. Every writeLabeled here is matched by an endElement in
 * reverse order.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeXmlWriter
{
    public static void writeShapeProperties(String prefix, ShapeLayoutSource shape, AbstractDocxExporter exporter)
        throws Exception
    {
        // A null shape writes nothing, not even an empty spPr.
        if (shape == null)
            return;
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(Text2.format("{0}:spPr", prefix));
        // The bwMode value is derived from the shape's index.
        writer.writeAttribute("bwMode", ColorParser2.toBlackWhiteMode(shape.getIndex()));
        ShapeTransformWriter.writeTransform("a:xfrm", shape.getPosition(), exporter);
        ShapeDef geometry = shape.getShading();
        if (geometry != null)
        {
            DocumentPartWriter geometryWriter = exporter.getWriter();
            // A named geometry is written as a preset with only its adjust values. An unnamed one
            // becomes a custom geometry with adjust values, guides, connection sites, text
            // rectangle and paths.
            if (StringUtils.hasText(geometry.getName()))
            {
                geometryWriter.writeLabeled("a:prstGeom");
                geometryWriter.writeAttribute("prst", geometry.getName());
                GradientListWriter.writeGradientList(geometry.getTransform().getGuideListB(), geometryWriter, "a:avLst");
                geometryWriter.endElement();
            } else
            {
                geometryWriter.writeLabeled("a:custGeom");
                GradientListWriter.writeGradientList(geometry.getTransform().getGuideListB(), geometryWriter, "a:avLst");
                GradientListWriter.writeGradientList(geometry.getTransform().getGuideListC(), geometryWriter, "a:gdLst");
                ArrayList<StyleHolder> connections = geometry.getDashes();
                // The connection list is left out when empty, whereas the path list is always
                // written, even empty.
                if (connections.size() != 0)
                {
                    geometryWriter.writeLabeled("a:cxnLst");
                    StyleHolder connection;
                    // The loop's update step closes each a:cxn after its body; the inner a:pos is
                    // closed inside the body.
                    for (Iterator iterator = connections.iterator(); iterator.hasNext(); geometryWriter.endElement())
                    {
                        connection = (StyleHolder)iterator.next();
                        geometryWriter.writeLabeled("a:cxn");
                        geometryWriter.writeAttribute("ang", connection.getTextStyle().getText());
                        LengthPair position = connection.getShapeStyle();
                        geometryWriter.writeLabeled("a:pos");
                        geometryWriter.writeAttribute("x", position.getFirst().getText());
                        geometryWriter.writeAttribute("y", position.getSecond().getText());
                        geometryWriter.endElement();
                    }

                    geometryWriter.endElement();
                }
                if (geometry.getGeometry() != null)
                {
                    // The rect's x, y, width and height supply the l, t, r and b attributes.
                    RectSpec rect = geometry.getGeometry();
                    geometryWriter.writeLabeled("a:rect");
                    geometryWriter.writeAttribute("l", rect.getX());
                    geometryWriter.writeAttribute("t", rect.getY());
                    geometryWriter.writeAttribute("r", rect.getWidth());
                    geometryWriter.writeAttribute("b", rect.getHeight());
                    geometryWriter.endElement();
                }
                ArrayList<LayoutContext3> paths = geometry.getPaths();
                geometryWriter.writeLabeled("a:pathLst");
                for (Iterator iterator1 = paths.iterator(); iterator1.hasNext(); geometryWriter.endElement())
                {
                    LayoutContext3 path = (LayoutContext3)iterator1.next();
                    geometryWriter.writeLabeled("a:path");
                    geometryWriter.writeAttribute("fill", ColorParser2.toFillMode(path.getFillMode()));
                    // h and w appear only when the path sets them, while stroke is always written.
                    if (path.hasHeight())
                        geometryWriter.writeAttributeObject("h", path.getHeight());
                    if (path.hasWidth())
                        geometryWriter.writeAttributeObject("w", path.getWidth());
                    geometryWriter.writeOnOffAttribute("stroke", path.isStroke());
                    geometryWriter.writeOnOffTrue("extrusionOk", path.isExtrusionOk());
                    ContentWriter2 command;
                    // The command is fetched in the body and applies itself in the update step, so
                    // every command in the path is written in order.
                    for (Iterator iterator2 = path.getCommands().iterator(); iterator2.hasNext(); command.apply(geometryWriter))
                        command = (ContentWriter2)iterator2.next();

                }

                // Closes a:pathLst, then a:custGeom.
                geometryWriter.endElement();
                geometryWriter.endElement();
            }
        }
        // The shape must also implement ContentSource2, or this cast throws ClassCastException.
        ContentSource2 fillSource = (ContentSource2)shape;
        // Fill and outline come from the ContentSource2 view; effects, scene, 3-D settings and
        // extensions come from the shape itself, in this order.
        DmlFillWriter.writeFill(fillSource.getSpacing(), exporter, false);
        LineStyleWriter.writeOutline("a:ln", fillSource.getLayout(), exporter);
        DmlEffectWriter.writeEffectList(shape.getStyle(), exporter, false);
        ChartWriter2.writeScene3d(shape.getLayout3(), exporter, false);
        ChartWriter2.writeChart3d(shape.getSpacing3(), exporter, false);
        ExtensionListWriter.writeExtLst(shape.getItems(), exporter);
        writer.endElement();
    }
}
