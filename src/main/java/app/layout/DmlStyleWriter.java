/*
 * Writes a DrawingML shape style block: a prefixed style element that holds lnRef, fillRef,
 * effectRef and fontRef in that order. Each child carries an idx attribute and a root color taken
 * from its part of the StyleSet2. The prefix comes from the shape type, and nothing at all is
 * written when the style is null or empty.
 */
package app.layout;

import app.core.Text2;
import app.core.TextWriter2;

public final class DmlStyleWriter
{
    /**
     * Types 0 and 1 map to "a", type 2 to "pic" and type 8 to "wps". Any other type throws
     * IllegalArgumentException before anything is written.
     */
    public static void writeShapeStyle(final CxnShape dmlNode, final AbstractDocxExporter docxWriter) {
        String prefix;
        switch (dmlNode.getShapeType()) {
            case 0:
            case 1: {
                prefix = "a";
                break;
            }
            case 2: {
                prefix = "pic";
                break;
            }
            case 8: {
                prefix = "wps";
                break;
            }
            default: {
                throw new IllegalArgumentException("Unexpected Dml node type.");
            }
        }
        writeStyleElements(prefix, dmlNode.getStyle6(), docxWriter);
    }
    
    public static void writeStyleElements(final String prefix, final StyleSet2 shapeStyle, final AbstractDocxExporter docxWriter) {
        // Returns before the outer element is opened, so an absent or empty style leaves no trace
        // in the output.
        if (shapeStyle == null || shapeStyle.isEmpty()) {
            return;
        }
        final TextWriter2 writer = docxWriter.getWriter();
        // For example, prefix "wps" opens wps:style. It stays open until the final endElement, so
        // the four references become its children.
        writer.writeLabeled(Text2.format("{0}:style", prefix));
        final FootnoteReference lineRef = shapeStyle.getParaProps();
        final DocumentPartWriter writer2 = docxWriter.getWriter();
        writer2.writeLabeled("a:lnRef");
        writer2.writeAttributeOrDefault("idx", lineRef.getNoteIndex(), 0);
        ColorWriter.writeRootColor(lineRef.getBorder(), docxWriter);
        // Each reference element is closed right after its color, which keeps the four siblings
        // rather than nested.
        writer2.endElement();
        final RefField3 fillRef = shapeStyle.getSectionProps();
        final DocumentPartWriter writer3 = docxWriter.getWriter();
        writer3.writeLabeled("a:fillRef");
        writer3.writeAttributeOrDefault("idx", fillRef.getIndex(), 0);
        ColorWriter.writeRootColor(fillRef.getBorder(), docxWriter);
        writer3.endElement();
        final IndexedContainer effectRef = shapeStyle.getCharProps();
        final DocumentPartWriter writer4 = docxWriter.getWriter();
        writer4.writeLabeled("a:effectRef");
        writer4.writeAttributeOrDefault("idx", effectRef.getCount(), 0);
        ColorWriter.writeRootColor(effectRef.getBorder(), docxWriter);
        writer4.endElement();
        final IntWrapper fontRef = shapeStyle.getTableProps();
        final DocumentPartWriter writer5 = docxWriter.getWriter();
        writer5.writeLabeled("a:fontRef");
        // Unlike the other three, fontRef's idx is not written straight from the stored value: it
        // is first mapped through ColorParser2.toColorIndex.
        writer5.writeAttributeOrDefault("idx", ColorParser2.toColorIndex(fontRef.getValue()), 0);
        ColorWriter.writeRootColor(fontRef.getBorder(), docxWriter);
        writer5.endElement();
        // Closes the outer style element opened at the start; it must come after all four
        // children.
        writer.endElement();
    }
}
