/*
 * Writes an extLst element for a map of named extension states. Each extension's name is looked up
 * in knownUris, and its index selects a dedicated writer that builds typed XML from the
 * extension's parsed data. Names without a dedicated case, and some known ones whose parsed data
 * is absent, go to writeEmbedReplacements, which writes the extension's stored XML text with its
 * r:embed ids rewritten. writeExtUri opens the a:ext wrapper used by several cases. Each case
 * balances its own openings with endLine calls before the final endLine closes the list.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Iterator;
import java.util.Map;

/*
**  Writes extension lists.
*/

public final class ExtensionListWriter
{
    /**
     * Position in this list is the case label used in writeExtensions. Inserting or reordering
     * entries changes which writer each extension gets.
     */
    public static final StringIndexMap knownUris = new StringIndexMap(
            "{E40237B7-FDA0-4F09-8148-C483321AD2D9}",
            "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}",
            "{28A0092B-C50C-407E-A947-70E740481C1C}",
            "{91240B29-F687-4F45-9708-019B960494DF}",
            "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}",
            "{02D57815-91ED-43cb-92C2-25804820EDAC}",
            "{C809E66F-F1BF-436E-b5F7-EEA9579F0CBA}",
            "http://schemas.microsoft.com/office/drawing/2008/diagram",
            "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");

    /*
    **  Starts an a:ext element for the extension.
    */

    public static void writeExtUri(final AbstractDocxExporter exporter, final ObjectState extension)
    {
        // useStrict follows the exporter depth, as in the other writers.
        final boolean useStrict = exporter.getDepth() == 2;
        final String nsUri = NamespaceUris2.getUri(6, useStrict);

        exporter.getWriter().writeAttributesIfAnyNonEmpty("a:ext", "uri", extension.getName(), "xmlns:a", nsUri);
    }

    /*
    **  Writes the raw extension XML with its embedded relationship ids replaced.
    */

    public static void writeEmbedReplacements(ObjectState extension, AbstractDocxExporter exporter) throws Exception
    {
        // Starts from the extension's own formatted XML for the current depth and rewrites it by
        // plain string replacement.
        String extData = extension.format(exporter.getDepth());

        for (Iterator iterator = extension.getCache().iterator(); iterator.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) iterator.next();
            // Each cache key is an old id, and the search text includes the leading space and
            // quotes, so only exact r:embed attributes match. For a key rId3 whose value decodes
            // to rId9, ' r:embed="rId3"' becomes ' r:embed="rId9"'. A null value removes the
            // attribute entirely.
            final String found = Text2.format(" r:embed=\"{0}\"", entry.getKey());
            final String replaced = entry.getValue() == null ? "" : Text2.format(" r:embed=\"{0}\"",
                exporter.decodeText((byte[]) entry.getValue()));

            extData = extData.replace(found, replaced);
        }

        // The result is written literally, without escaping or element tracking in this class.
        exporter.getWriter().writeLiteral(extData);
    }

    public static void writeExtLst(StringKeyMap<ObjectState> extensions, AbstractDocxExporter exporter)
            throws Exception
    {
        // No namespace uri is passed, so the extLst gets no xmlns declaration.
        writeExtensions("a", null, extensions, exporter);
    }

    public static void writeExtLstPrefixed(String prefix, StringKeyMap<ObjectState> extensions, AbstractDocxExporter
            exporter) throws Exception
    {
        writeExtensions(prefix, null, extensions, exporter);
    }

    public static void writeExtensions(String defaultNsPrefix, String defaultNamespaceUri, StringKeyMap<ObjectState>
            extensions, AbstractDocxExporter exporter) throws Exception
    {
        // A null or empty map writes nothing at all, not even an empty extLst.
        if (extensions == null || extensions.size() == 0)
        {
            return;
        }

        final String node = Text2.format("{0}:extLst", defaultNsPrefix);
        final DocumentPartWriter listWriter = exporter.getWriter();

        listWriter.writeLabeled(node);

        // The declaration is added only when the uri has text.
        if (StringUtils.hasText(defaultNamespaceUri))
        {
            listWriter.writeNonEmptyAttribute(Text2.format("xmlns:{0}", defaultNsPrefix), defaultNamespaceUri);
        }

        for (ObjectState e : extensions.values())
        {
            // Null entries are skipped.
            if (e == null)
            {
                continue;
            }

            switch (knownUris.indexOf(e.getName()))
            {
                case 0:
                {
                    // Written only when fill data is present; otherwise this extension produces no
                    // output.
                    if (e.getFill() != null)
                    {
                        FormatInfo props = e.getFill();
                        writeExtUri(exporter, e);

                        DocumentPartWriter writer = exporter.getWriter();
                        writer.writeAttributesIfAnyNonEmpty("dgm14:cNvPr",
                                "xmlns:dgm14",
                                "http://schemas.microsoft.com/office/drawing/2010/diagram");

                        // The id comes from the count and the name from the text. The left and
                        // right border slots supply the click and hover hyperlinks.
                        writer.writeAttribute("id", Integer.toString(props.getCount()));
                        writer.writeAttribute("name", props.getText());

                        final HyperlinkInfo hr = props.getLeftBorder();
                        if (hr != null)
                        {
                            HyperlinkWriter.writeHyperlink("a:hlinkClick",
                                    hr.getName(),
                                    hr.getUrl(),
                                    hr.getText(),
                                    hr.getExtensions(),
                                    exporter);
                        }

                        final HyperlinkInfo tr = props.getRightBorder();
                        if (tr != null)
                        {
                            HyperlinkWriter.writeHyperlink("a:hlinkHover",
                                    tr.getName(),
                                    tr.getUrl(),
                                    tr.getText(),
                                    tr.getExtensions(),
                                    exporter);
                        }

                        // These two endLine calls close dgm14:cNvPr and then a:ext.
                        writer.endLine();
                        exporter.getWriter().endLine();
                    }
                    break;
                }
                case 1:
                {
                    if (e.getBody() != null)
                    {
                        final Element2 drawingFill = e.getBody();
                        DocumentPartWriter writer = exporter.getWriter();

                        writeExtUri(exporter, e);
                        writer.writeAttributesIfAnyNonEmpty("a14:hiddenFill", "xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");

                        DmlFillWriter.writeFill(drawingFill, exporter, false);

                        writer.endLine();
                        exporter.getWriter().endLine();
                    }
                    break;
                }
                case 2:
                {
                    DocumentPartWriter writer = exporter.getWriter();

                    writeExtUri(exporter, e);
                    writer.writeAttributesIfAnyNonEmpty("a14:useLocalDpi", "xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
                    // val is taken from isVisible.
                    writer.writeOnOffAttribute("val", e.isVisible());
                    writer.endLine();

                    exporter.getWriter().endLine();

                    break;
                }

                case 3:
                {
                    writeExtUri(exporter, e);
                    // Only a:ext needs closing afterwards, because the outline writer produces the
                    // hidden line element.
                    LineStyleWriter.writeOutline("a14:hiddenLine", e.getOutline(), exporter);
                    exporter.getWriter().endLine();
                    break;
                }

                case 4:
                {
                    DocumentPartWriter writer = exporter.getWriter();
                    // Unlike cases 0 to 3, the ext element here uses defaultNsPrefix and does not
                    // declare xmlns:a. The c15 namespace is declared on it.
                    writer.writeAttributesIfAnyNonEmpty(defaultNsPrefix + ":ext", "uri", e.getName());
                    writer.writeNonEmptyAttribute("xmlns:c15", "http://schemas.microsoft.com/office/drawing/2012/chart");

                    // Write DLblFieldTable
                    DmlXmlUtil.writeFieldTable("c15", e.getFieldTable(), exporter, false);

                    writer.endLine();
                    break;
                }

                case 5: // c15DatalabelsRange
                {
                    DocumentPartWriter writer = exporter.getWriter();

                    // Without a parent in the filters, the stored XML is written instead of the
                    // data labels range.
                    if ((e.getFilters().getParent()) == null)
                    {
                        writeEmbedReplacements(e, exporter);
                    }
                    else
                    {
                        writer.writeAttributesIfAnyNonEmpty(defaultNsPrefix + ":ext", "uri", e.getName());
                        writer.writeNonEmptyAttribute("xmlns:c15", "http://schemas.microsoft.com/office/drawing/2012/chart");

                        writer.writeLabeled("c15:datalabelsRange");
                        writer.writeStatement("c15:f", e.getFilters().getParent().getAttrs().getLabel());

                        // Write string cache
                        DmlXmlUtil.writeDataCache("c15:dlblRangeCache",
                                e.getFilters().getParent().getOwner(),
                                exporter,
                                false);

                        // Closes c15:datalabelsRange and then the ext element.
                        writer.endLine();

                        writer.endLine();
                    }
                    break;
                }

                case 6: // wp15 WebVideoPr
                {
                    DocumentPartWriter writer = exporter.getWriter();

                    if ((e.getStroke()) == null)
                    {
                        writeEmbedReplacements(e, exporter);
                    }
                    else
                    {
                        writer.writeAttributesIfAnyNonEmpty("a:ext", "uri", e.getName());
                        writer.writeAttributesIfAnyNonEmpty("wp15:webVideoPr",
                                "xmlns:wp15",
                                "http://schemas.microsoft.com/office/word/2012/wordprocessingDrawing");

                        final TextSpan wvpr = e.getStroke();

                        writer.writeAttribute("embeddedHtml", wvpr.getText());
                        // h is taken from the end and w from the start of the span, both formatted
                        // invariantly.
                        writer.writeAttribute("h", CharUtil.toInvariantString(wvpr.getEnd()));
                        writer.writeAttribute("w", CharUtil.toInvariantString(wvpr.getStart()));

                        // Closes webVideoPr and then a:ext.
                        writer.endLine();
                        writer.endLine();
                    }
                    break;
                }
                case 7:
                {
                    DocumentPartWriter writer = exporter.getWriter();
                    // Always uses "a:ext" whatever defaultNsPrefix is, and declares URIs from the
                    // non-strict set.
                    writer.writeAttributesIfAnyNonEmpty("a:ext", "uri", e.getName());

                    writer.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, false));
                    writer.writeLabeled("dsp:dataModelExt");

                    // minVer receives namespace uri 8 and relId the extension label.
                    writer.writeAttribute("minVer", NamespaceUris2.getUri(8, false));
                    writer.writeAttribute("relId", e.getLabel());

                    writer.writeNonEmptyAttribute("xmlns:dsp", NamespaceUris2.getUri(24, false));

                    writer.endLine();
                    writer.endLine();

                    break;
                }
                case 8:
                {
                    DocumentPartWriter writer = exporter.getWriter();

                    writer.writeAttributesIfAnyNonEmpty(defaultNsPrefix + ":ext", "uri", e.getName());
                    writer.writeLabeled("asvg:svgBlip");
                    writer.writeNonEmptyAttribute("xmlns:asvg", "http://schemas.microsoft.com/office/drawing/2016/SVG/main");

                    // The svgBlip relationships come from the extension's layout.
                    DmlFillWriter.writeRelationships(e.getLayout(), exporter);

                    writer.endLine();
                    writer.endLine();

                    break;
                }
                //
                // Just write the replacements for unknown extensions.
                //
                default:
                {
                    // Names with no dedicated case are written as raw XML with their ids replaced.
                    writeEmbedReplacements(e, exporter);
                }
            }
        }

        // Closes the extLst opened at the start.
        listWriter.endLine();
    }
}
