/*
 * Serializes a chart style definition as cs-prefixed XML through the exporter's
 * DocumentPartWriter. writeChartStyle opens the cs:chartStyle root and writes one element for each
 * of cells 0 to 29, in a fixed alphabetical order of local names. A dataPointMarkerLayout element
 * is slotted in after dataPointMarker. Each part goes through writeSpPr, which writes its style
 * references through writeRef and writeStyleRef and then its optional children. All methods share
 * the exporter's single writer, so each writeLabeled call is paired with an endElement to keep the
 * nesting balanced.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.Text2;

public final class ChartStyleWriter
{
    /**
     * Formats the local name into the cs: pattern, so "legend" becomes "cs:legend".
     */
    public static String qualify(String localName)
    {
        return Text2.format("cs:{0}", localName);
    }

    /**
     * Takes the holder's count, converted to text, as idx, its border as the optional colour
     * child, and its items as the mods list.
     */
    public static void writeRef(StringArrayHolder ref, String refName, AbstractDocxExporter exporter)
    {
        ChartStyleWriter.writeStyleRef(CharUtil.intToString(ref.getCount()), ref.getBorder(), ref.getItems(), refName, exporter);
    }

    /**
     * A null style writes nothing, so a part the style lacks is left out rather than written
     * empty. Children come in a fixed order: the lnRef, fillRef and effectRef references (with the
     * optional line width scale between the first two), then fontRef, then the optional shape,
     * run, body and extension children.
     */
    public static void writeSpPr(PaintStyle paintStyle, String localName, AbstractDocxExporter exporter) throws Exception
    {
        if (paintStyle == null)
            return;
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(ChartStyleWriter.qualify(localName));
        // The font families are joined with single spaces into one mods attribute; a null or empty
        // array writes no attribute.
        if (paintStyle.getFontFamilies() != null && paintStyle.getFontFamilies().length > 0)
            writer.writeNonEmptyAttribute("mods", Text2.concatWithSeparator(" ", paintStyle.getFontFamilies()));
        ChartStyleWriter.writeRef(paintStyle.getFill(), "lnRef", exporter);
        // An opacity of 1 adds no element; any value not nearly equal to 1 is formatted with
        // CharUtil.formatDouble.
        if (!MathUtil.nearlyEquals(paintStyle.getOpacity(), 1.0))
            writer.writeStatement("cs:lineWidthScale", CharUtil.formatDouble(paintStyle.getOpacity()));
        ChartStyleWriter.writeRef(paintStyle.getStroke(), "fillRef", exporter);
        ChartStyleWriter.writeRef(paintStyle.getMarkerPaint(), "effectRef", exporter);
        // The font reference is always written and is not null-checked. Its index is formatted
        // with ColorParser2.toColorIndex, as DmlStyleWriter writes a:fontRef, not CharUtil.
        TextLines fontRef = paintStyle.getPattern();
        ChartStyleWriter.writeStyleRef(ColorParser2.toColorIndex(fontRef.getValue()), fontRef.getBorder(), fontRef.getValues(), "fontRef", exporter);
        // Each remaining child is written only when its source is non-null, and extensions only
        // when hasExtensions reports some.
        if (paintStyle.getMask() != null)
            ShapeXmlWriter.writeShapeProperties("cs", paintStyle.getMask(), exporter);
        if (paintStyle.getFilter() != null)
            DrawingMlWriter.writeRunProperties("cs:defRPr", paintStyle.getFilter(), exporter);
        if (paintStyle.getFontSettings() != null)
            DrawingMlWriter.writeBodyPr("cs:bodyPr", paintStyle.getFontSettings(), exporter);
        if (paintStyle.hasExtensions())
            ExtensionListWriter.writeExtLstPrefixed("cs", paintStyle.getExtensions(), exporter);
        ChartStyleWriter.qualify(localName);
        writer.endElement();
    }

    /**
     * A null style writes nothing at all, not even the root element.
     */
    public static void writeChartStyle(CellFormat chartStyle, AbstractDocxExporter exporter) throws Exception
    {
        if (chartStyle == null)
            return;
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled("cs:chartStyle");
        writer.writeNonEmptyAttribute("xmlns:cs", "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
        // The URI bound to the a prefix depends only on whether the exporter depth equals 2.
        writer.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, exporter.getDepth() == 2));
        writer.writeNonEmptyAttribute("id", chartStyle.getLabel());
        ChartStyleWriter.writeSpPr(chartStyle.getCell(0), "axisTitle", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(1), "categoryAxis", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(2), "chartArea", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(3), "dataLabel", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(4), "dataLabelCallout", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(5), "dataPoint", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(6), "dataPoint3D", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(7), "dataPointLine", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(8), "dataPointMarker", exporter);
        // The marker layout sits between cells 8 and 9 to keep its place in the element order; it
        // carries only a symbol and a size, with no style references.
        NamedValue3 markerStyle = chartStyle.getStyle();
        if (markerStyle != null)
        {
            DocumentPartWriter writerm = exporter.getWriter();
            writerm.writeLabeled(ChartStyleWriter.qualify("dataPointMarkerLayout"));
            if (StringUtils.hasText(markerStyle.getName()))
                writerm.writeNonEmptyAttribute("symbol", markerStyle.getName());
            // Only a positive index is written as size, so 0 or a negative value leaves the
            // attribute out; the symbol likewise needs non-blank text.
            if (markerStyle.getIndex() > 0)
                writerm.writeIntValue("size", markerStyle.getIndex());
            ChartStyleWriter.qualify("dataPointMarkerLayout");
            writerm.endElement();
        }

        ChartStyleWriter.writeSpPr(chartStyle.getCell(9), "dataPointWireframe", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(10), "dataTable", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(11), "downBar", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(12), "dropLine", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(13), "errorBar", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(14), "floor", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(15), "gridlineMajor", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(16), "gridlineMinor", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(17), "hiLoLine", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(18), "leaderLine", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(19), "legend", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(20), "plotArea", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(21), "plotArea3D", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(22), "seriesAxis", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(23), "seriesLine", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(24), "title", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(25), "trendline", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(26), "trendlineLabel", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(27), "upBar", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(28), "valueAxis", exporter);
        ChartStyleWriter.writeSpPr(chartStyle.getCell(29), "wall", exporter);
        // Unlike writeSpPr, the root element passes its extensions on without a hasExtensions
        // check.
        ExtensionListWriter.writeExtLstPrefixed("cs", chartStyle.getExtensions(), exporter);
        writer.endElement();
        writer.flushWriter();
    }

    /**
     * Writes idx and, when any modifiers exist, a space-joined mods attribute, then at most one
     * colour child. A null colour leaves only the attributes; any type other than 7 goes to
     * ColorWriter.writeRootColor.
     */
    public static void writeStyleRef(String idx, Paint2 color, String[] modifiers, String refName, AbstractDocxExporter exporter)
    {
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(ChartStyleWriter.qualify(refName));
        writer.writeNonEmptyAttribute("idx", idx);
        if (modifiers != null && modifiers.length > 0)
            writer.writeNonEmptyAttribute("mods", Text2.concatWithSeparator(" ", modifiers));
        if (color != null)
        {
            // Type 7 is a chart style colour written as cs:styleClr
            if (color.getType() == 7)
            {
                // The cast depends on every type-7 colour being a TextValue2; any other class
                // reporting that type would throw ClassCastException here.
                TextValue2 txval = (TextValue2)(color);
                DocumentPartWriter writertx = exporter.getWriter();
                writertx.writeLabeled("cs:styleClr");
                writertx.writeNonEmptyAttribute("val", txval.getText());
                // The filters are written while cs:styleClr is still open, so they end up as its
                // children.
                SearchResults.notifyAll("a", txval.getFilters(), exporter);
                writertx.endElement();
            } else
                ColorWriter.writeRootColor(color, exporter);
        }

        ChartStyleWriter.qualify(refName);
        writer.endElement();
    }
}
