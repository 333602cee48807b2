/*
 * Writes the document background as a w:background element, but only when the background shape in
 * the exporter's style context has visible content. The color attribute comes from raw property
 * 385, or from the fill's base color when that is unset. It is built by joining the red, green and
 * blue components, each formatted by CharUtil.formatCharset. writeContent writes the shape body.
 * At depth 2, with a fallback shape present, the body is wrapped in mc:AlternateContent, with a
 * Choice for the shape and a Fallback for its fallback.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.Text2;

public final class BackgroundWriter
{
    /**
     * Kind 1 is written as a VML shape and closed here. Other kinds go through Surface with
     * a relative size.
     */
    public static void writeContent(DrawingElement baseShape, AbstractDocxExporter exporter) throws Exception
    {
        DocumentPartWriter writer = exporter.getWriter();
        if (baseShape.getKind() == 1)
        {
            VmlShapeWriter2.writeShapeElement(baseShape, true, writer, exporter);
            writer.endElement();
            return;
        }
        Surface.writeDrawingStart(baseShape, exporter);
        Surface.writeDrawingEnd(baseShape, exporter);
    }

    public static void writeBackground(AbstractDocxExporter docxWriter) throws Exception
    {
        DrawingShape bc = docxWriter.getStyle5().context.getBackgroundShape();
        // Nothing is written when the shape has no visible content, not even an empty
        // w:background.
        if (!DrawingShape.hasVisibleContent(bc))
        {
            return;
        }
        DocumentPartWriter writer = docxWriter.getWriter();
        writer.writeLabeled("w:background");
        Color2 bk = (Color2) bc.getRawValue(385);
        if (bk == null)
        {
            bk = bc.getFillFormat().getBaseColor();
        }
        writer.writeAttribute("w:color", Text2.format("{0}{1}{2}", CharUtil.formatCharset(bk.red()), CharUtil.formatCharset(bk.green()), CharUtil.formatCharset(bk.blue())));
        // Both conditions are needed for the AlternateContent wrapper; otherwise the primary shape
        // is written on its own.
        if (bc.getFallback() != null && docxWriter.getDepth() == 2)
        {
            DocumentPartWriter partWriter = docxWriter.getWriter();
            partWriter.writeLabeled("mc:AlternateContent");
            partWriter.writeLabeled("mc:Choice");
            // The Choice requires the prefix that drawingPrefix reports for this shape.
            partWriter.writeAttribute("Requires", AbstractDocxExporter.drawingPrefix(bc));
            writeContent(bc, docxWriter);
            partWriter.endElement();
            partWriter.writeLabeled("mc:Fallback");
            writeContent(bc.getFallback(), docxWriter);
            partWriter.endElement();
            partWriter.endElement();
        }
        else
        {
            writeContent(bc, docxWriter);
        }
        // Closes w:background, which stays open while the color and all shape content are written.
        writer.endElement();
    }
}
