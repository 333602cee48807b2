/*
 * Writes the opening and closing parts of a graphic frame element for a group shape during a DOCX
 * export. writeGraphicFrame opens the <prefix>:graphicFrame element and writes its non-visual
 * shape properties, plus the transform when the group has no wrapper shape.
 * writeGraphicFrameTransform writes the transform when the group does have a wrapper shape, then
 * the extension list, and finishes with endElement. The first method leaves its element open and
 * the second closes one, so they work as a pair. Both get the same prefix from frameNamePrefix.
 */
package app.layout;

import app.core.Text2;

public final class GraphicFrameWriter
{
    public static void writeGraphicFrame(DrawingElement frame, AbstractDocxExporter exporter)
        throws Exception
    {
        ShapeElement container = frame.getContainer();
        String prefix = frameNamePrefix(exporter, container);
        AttributeWriter sw = exporter.getWriter();
        sw.writeLabeled(Text2.format("{0}:graphicFrame", prefix));
        GroupShape2 group = (GroupShape2)container;
        ShapeLocks.writeShapeNonVisual(prefix, group, exporter);

        // Exactly one of the two methods writes the transform: this one when there is no wrapper
        // shape, and writeGraphicFrameTransform when there is.
        if (!group.hasWrapperShape())
        {
            String transformName = Text2.format("{0}:xfrm", prefix);
            ShapeTransformWriter.writeTransform(transformName, group.getOrCreateBox(), exporter);
        }
    }
    
    public static String frameNamePrefix(AbstractDocxExporter exporter, ShapeElement container)
    {
    	boolean flag = exporter.getDepth() == 2;

        // A wrapper shape takes priority over depth, so such a group always uses "a". Otherwise
        // depth 2 gives "wp" and any other depth gives "wpg". A container that is not a
        // GroupShape2 fails at the cast.
        if (((GroupShape2)container).hasWrapperShape())
            return "a";
        if (flag)
            return "wp";
        else
            return  "wpg";
    }

    public static void writeGraphicFrameTransform(AbstractDocxExporter exporter, DrawingElement frame)
        throws Exception
    {
        ShapeElement element = frame.getContainer();
        String prefix = frameNamePrefix(exporter, element);
        ShapeElement container = element;
        GroupShape2 group = (GroupShape2)container;
        
        if (group.hasWrapperShape())
        {
            String transformName = Text2.format("{0}:xfrm", prefix);
            ShapeTransformWriter.writeTransform(transformName, group.getOrCreateBox(), exporter);
        }

        ExtensionListWriter.writeExtLst(((GroupShape2)frame.getContainer()).getExtensions(), exporter);

        AttributeWriter sw = exporter.getWriter();
        sw.endElement();
    }
}
