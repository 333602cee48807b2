/*
 * Opens and closes the header or footer element during ODF export through the shared
 * OdfDocumentWriter. beginHeaderFooter and finishHeaderFooter test the same condition, children
 * present and export mode 4, before writing, so call them as a pair on the same node.
 */
package app.layout;

import app.core.Text2;
import app.core.TextWriter2;

public final class HeaderFooterExporter {
    public OdfDocumentWriter context;

    public HeaderFooterExporter(OdfDocumentWriter w) {
        context = w;
    }

    /**
     * A centered node gives style:header and any other node gives style:footer; alignment 0 or 2
     * appends -left. For example, a centered node with alignment 2 gives style:header-left.
     */
    public static String styleName(ShapeStyleNode e) {
        String str;

        if (e.isCentered()) {
            str = "style:header";
        } else {
            str = "style:footer";
        }

        int alignment = e.getAlignment();
        if (alignment == 0 || alignment == 2) {
            return Text2.format("{0}-left", str);
        }

        return str;
    }

    /**
     * Standalone mode returns 1 and writes nothing. Otherwise the element is opened, the field
     * count is raised and tracked changes are written, but only when hasNoChildren is false and the
     * export mode is 4.
     */
    public final int beginHeaderFooter(ShapeStyleNode headerFooter) throws Exception {
        if (context.isContentMode()) {
            return 1;
        }

        if (!headerFooter.hasNoChildren() && context.getExportMode() == 4) {

            context.getXmlWriter().writeLabeled(styleName(headerFooter));
            OdfDocumentWriter odtDocumentWriter = context;
            // The writer's field count goes up by one for each header or footer opened here.
            odtDocumentWriter.setFieldCount(odtDocumentWriter.getFieldCount() + 1);
            TrackedChangesWriter trackedChangesWriter = new TrackedChangesWriter(context);
            trackedChangesWriter.writeTrackedChanges(headerFooter);
        }

        return 0;
    }

    public final int finishHeaderFooter(ShapeStyleNode headerFooter) {
        if (!headerFooter.hasNoChildren() && context.getExportMode() == 4) {

            TextWriter2 xmlWriter = context.getXmlWriter();
            styleName(headerFooter);
            xmlWriter.endElement();
        }

        return 0;
    }
}
