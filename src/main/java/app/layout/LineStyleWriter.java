/*
 * Writes DrawingML outline XML. writeOutline opens the element named by localName, writes the
 * numbered property slots as attributes and children (width, cap, compound, alignment, fill, dash,
 * join, head and tail ends, extension list), then closes it; writeLineEnd writes one arrow end.
 * The name w14:textOutline switches every element and attribute to the w14-prefixed form.
 */
package app.layout;

import app.core.StringKeyMap;
import app.core.Text2;

/**
 * Writes DrawingML line properties.
 */
public final class LineStyleWriter {

    /**
     * Writes one headEnd or tailEnd element under the w14 or a prefix; each attribute goes through
     * writeAttributeIfDifferent with its default (none, med, med).
     */
    public static void writeLineEnd(LineSpec lineSpec, AttributeWriter writer, boolean begin, boolean word) {
        if (lineSpec == null) {
            return;
        }

        writer.writeLabeled(Text2.format(begin ? "{0}:headEnd" : "{0}:tailEnd", word ? "w14" : "a"));
        writer.writeAttributeIfDifferent(word ? "w14:type" : "type", ColorParser2.arrowTypeName(lineSpec.getType()), "none");
        writer.writeAttributeIfDifferent(word ? "w14:w" : "w", ColorParser2.arrowWidthName(lineSpec.getSpace()), "med");
        writer.writeAttributeIfDifferent(word ? "w14:len" : "len", ColorParser2.arrowLengthName(lineSpec.getSize()), "med");
        writer.endElement();
    }

    /**
     * Writes text outline or shape outline styling.
     *
     * @param localName Local outline name.
     */
    public static void writeOutline(String localName, DrawingShape2 props, AbstractDocxExporter worker) throws Exception {
        // A null or childless property set writes nothing at all, not even an empty outline
        // element.
        if (props == null || props.getChildCount() <= 0) {
            return;
        }

        final DocumentPartWriter writer = worker.getWriter();
        // Only w14:textOutline selects w14 names; every other localName, a14:hiddenLine included,
        // uses unprefixed attributes and a: children.
        final boolean word = "w14:textOutline".equals(localName);
        boolean oneCellTable = false;

        writer.writeLabeled(localName);

        // The a14 prefix appears in this element's own name, so its namespace is declared on the
        // element.
        if ("a14:hiddenLine".equals(localName)) {
            writer.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        // Slots are read by index, and a null slot omits its attribute or child entirely.
        Object objValue = props.getProp(0);
        if (objValue != null) {
            writer.writeAttributeObject(word ? "w14:w" : "w", (Double) objValue);
        }

        objValue = props.getProp(3);
        if (objValue != null) {
            writer.writeAttributeIfDifferent(word ? "w14:cap" : "cap", ColorParser2.capName((Integer) objValue), "flat");
        }

        objValue = props.getProp(2);
        if (objValue != null) {
            writer.writeAttributeIfDifferent(word ? "w14:cmpd" : "cmpd", ColorParser2.compoundName((Integer) objValue), "sng");
        }

        objValue = props.getProp(4);
        if (objValue != null) {
            writer.writeAttributeIfDifferent(word ? "w14:algn" : "algn", (Boolean) objValue ? "in" : "ctr", "ctr");
        }

        objValue = props.getProp(9);
        if (objValue != null) {
            DmlFillWriter.writeFill((Element2) objValue, worker, word);
        }

        int depth = worker.getDepth();
        objValue = props.getProp(5);

        if (objValue != null) {
            final ShapeElement2 si = (ShapeElement2) objValue;
            // getLength picks the dash form: 0 is a custom list cast to PointPath, 1 a preset
            // DashStyle, and any other value throws.
            switch (si.getLength()) {
                case 0:
                    PointPath dashPoints = (PointPath) si;
                    // At depth 2 the flag passed to NumberConverter.formatValue is true for every
                    // dash value.
                    oneCellTable = depth == 2;
                    writer.writeLabeled(word ? "w14:custDash" : "a:custDash");

                    // Each point becomes one ds child, with d taken from its left and sp from its
                    // top.
                    for (Bounds3 point : dashPoints.getPoints()) {
                        writer.writeElementIfAttributes(
                                word ? "w14:ds" : "a:ds",
                                word ? "w14:d" : "d",
                                NumberConverter.formatValue(point.getLeft(), oneCellTable),
                                word ? "w14:sp" : "sp",
                                NumberConverter.formatValue(point.getTop(), oneCellTable));
                    }
                    writer.endElement();
                    break;
                case 1:
                    DashStyle dashStyle = (DashStyle) si;
                    // Preset index 0 writes no prstDash element.
                    if (dashStyle.getIndex() != 0) {
                        writer.writeElementIfAttributes(
                                word ? "w14:prstDash" : "a:prstDash",
                                word ? "w14:val" : "val",
                                ColorParser2.dashName(dashStyle.getIndex()));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected Dml dash type.");
            }
        }

        // Recomputed here because the dash branch above sets the flag only when it writes a custom
        // dash.
        oneCellTable = worker.getDepth() == 2;

        objValue = props.getProp(6);
        if (objValue != null) {
            // Join type: 0 writes bevel, 1 writes miter with a limit from getScale, 2 writes
            // round, and any other value writes nothing. The w14 miter limit uses toRaw and
            // ignores depth.
            switch ((Integer) objValue) {
                case 0:
                    writer.writeSimple(word ? "w14:bevel" : "a:bevel");
                    break;
                case 1:
                    if (word) {
                        writer.writeElementIfAttributes("w14:miter", "w14:lim", NumberConverter.toRaw(props.getScale()));
                    } else {
                        writer.writeElementIfAttributes("a:miter", "lim",
                                NumberConverter.formatValue(props.getScale(), oneCellTable));
                    }
                    break;
                case 2:
                    writer.writeSimple(word ? "w14:round" : "a:round");
                    break;
            }
        }

        objValue = props.getProp(7);
        if (objValue != null) {
            // Slot 7 writes the head end and slot 8 the tail end, in that order.
            writeLineEnd((LineSpec) objValue, writer, true, word);
        }

        objValue = props.getProp(8);
        if (objValue != null) {
            writeLineEnd((LineSpec) objValue, writer, false, word);
        }

        objValue = props.getProp(10);
        if (objValue != null) {
            ExtensionListWriter.writeExtLst((StringKeyMap) objValue, worker);
        }

        // Closes the outline element opened at the start of the method.
        writer.endElement();
    }
}
