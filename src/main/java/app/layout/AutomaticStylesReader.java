package app.layout;

/**
 * Reads styles from the automatic styles section of a document
 */
public final class AutomaticStylesReader {
    /**
     * Reads styles from the automatic styles section of a document
     *
     * @param importer The importer to use
     */
    public static void readStyles(ImportContext importer) throws java.lang.Exception {
        app.core.XmlReader reader = importer.getXmlReader();

        final String PAGE_LAYOUT = "page-layout";
        final String AUTOMATIC_STYLES = "automatic-styles";

        int writeMessage = 0;
        // Each child goes to the style importer first. Only page layouts it leaves are counted;
        // other unhandled elements are skipped.
        while (reader.containsChild(AUTOMATIC_STYLES)) {
            if (!StylesImporter2.importStyleElement(importer, true)) {
                String cp = reader.getText();

                if (PAGE_LAYOUT.equals(cp)) {
                    //It's a page layout
                    PageLayoutReader.readPageLayout(importer);
                    writeMessage++;
                } else {
                    reader.skipElement();
                }
            }
        }

        // With more than one page layout, the active layout is cleared and field options are
        // disabled.
        if (writeMessage > 1) {
            importer.getDocument().setBackgroundShape(null);

            // More than one page layout was read
            importer.getDocument().getFieldOptions().setEnabled(false);
        }

        // Runs after all automatic styles are read.
        importer.resolveFontSizes(true, true);
    }
}
