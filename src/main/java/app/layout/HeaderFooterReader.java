package app.layout;

/**
 * Reads header/footer properties
 */
public final class HeaderFooterReader {
    /**
     * Reads header/footer properties
     *
     * @param importer      The importer
     * @param endElementToF Which end element is being waited for
     * @return The properties
     */
    public static DrawingFrame readHeaderFooter(ImportContext importer, String endElementToF) {
        // Reads children until the given end element. Only header-footer properties are applied
        // and every other child is skipped whole, so the reader stays aligned.
        final String HEADER_FOOTER_PROPERTIES = "header-footer-properties";

        DrawingFrame hfpp = new DrawingFrame();
        app.core.XmlReader reader = importer.getXmlReader();

        while (reader.containsChild(endElementToF)) {
            if (HEADER_FOOTER_PROPERTIES.equals(reader.getText())) {
                //header footer - read the attributes
                HeaderFooterStyleParser.applyHeaderFooterProperties(importer, hfpp);
            } else {
                reader.skipElement();
            }
        }

        // Stays empty when no properties element is found.
        return hfpp;
    }
}
