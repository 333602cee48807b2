/*
 * Writes a ColorStyle as a cs:colorStyle XML element through the parent exporter's writer. The
 * namespace, meth and id attributes come first, followed by one root color per entry and one
 * cs:variation element per spacer list. The prefixed extension list comes last, then the element
 * is closed and the writer flushed.
 */
package app.layout;

import app.core.TextWriter2;

public final class ColorStyleWriter {
    public static void write(ColorStyle colorStyle, AbstractDocxExporter parentExporter) throws Exception {
        // A null style writes nothing, not even an empty element.
        if (colorStyle == null) return;
        DocumentPartWriter exporter = parentExporter.getWriter();
        exporter.writeLabeled("cs:colorStyle");
        exporter.writeNonEmptyAttribute("xmlns:cs", "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
        exporter.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, parentExporter.getDepth() == 2));
        exporter.writeNonEmptyAttribute("meth", colorStyle.getMethod());
        exporter.writeNonEmptyAttribute("id", colorStyle.getLabel());
        if (colorStyle.getEntries() != null) {
            for (Paint2 property : colorStyle.getEntries())
                ColorWriter.writeRootColor(property, parentExporter);
        }
        if (colorStyle.getSpacers() != null) {
            for (SeriesList seriesListVariation : colorStyle.getSpacers()) {
                TextWriter2 variationWriter = parentExporter.getWriter();
                variationWriter.writeLabeled("cs:variation");
                SearchResults.notifyAll("a", seriesListVariation.getItems(), parentExporter);
                variationWriter.endElement();
            }
        }
        // Extensions are written after all colors and variations and before endElement, so they
        // stay the last children of cs:colorStyle.
        ExtensionListWriter.writeExtLstPrefixed("cs", colorStyle.getExtensions(), parentExporter);
        exporter.endElement();
        exporter.flushWriter();
    }
}
