/*
 * Writes ODF section markup for a document node through the shared OdfDocumentWriter, taking
 * section names from a PageBreakWriter. A section is opened only when the document has more than
 * one child or its border settings are enforced. endSection tests the same condition together with
 * fragment mode and section break, so open and close stay paired.
 */
package app.layout;

public final class SectionExporter {

    public PageBreakWriter sectionStyles;
    public OdfDocumentWriter context;

    public SectionExporter(OdfDocumentWriter writer) {
        context = writer;
        sectionStyles = new PageBreakWriter(context);
    }

    public final int exportSection(DocumentNode node) {
        Document2 document = context.getDocument();
        // The current block is recorded even when nothing else is written.
        context.setCurrentBlock(node);

        if (document.getChildren().getCount() <= 1) {
            if (!document.getLists().borderSettings.isEnforced()) {
                return 0;
            }
        }

        // Embedded mode writes a section style regardless of fragment mode.
        if (context.isEmbeddedMode()) {
            sectionStyles.writeSectionStyle(node);
        }

        if (context.isFragmentMode()) {
            OdfXmlWriter xmlWriter = context.getXmlWriter();
            // Inside a section break, a self-closing soft-page-break is written instead of a
            // section, and endSection then closes nothing.
            if (context.isInSectionBreak()) {
                xmlWriter.writeSimple("text:soft-page-break");
            } else {
                xmlWriter.writeLabeled("text:section");
                xmlWriter.writeAttribute("text:style-name", sectionStyles.nextSectionName());
                xmlWriter.writeAttribute("text:name", sectionStyles.nextSectionName());
                if (document.getLists().borderSettings.getProtectionType() == 2) {
                    // The stored flag is inverted: property 2390 being true writes
                    // text:protected="false".
                    xmlWriter.writeAttribute("text:protected",
                            ((Boolean) node.getPropertyStore().getOrDefault(2390)).booleanValue() ? "false" : "true");
                }
            }
        }

        return 0;
    }

    public final int endSection() {
        if (context.isFragmentMode() && (context.getDocument().getChildren().getCount() > 1 || context.getDocument().getLists().borderSettings.isEnforced()) && !context.isInSectionBreak()) {
            context.getXmlWriter().endElement();
        }
        return 0;
    }
}
