/*
 * Reads a page-layout style element into a new ShapeState. Its name attribute becomes the state's
 * first value, and page-usage is reported as unsupported. Children are sent by name to the
 * page-layout-properties parser or to the header and footer style readers, and any other child is
 * skipped. The finished state is then added to the importer's declarations, with the importer's
 * master-styles flag.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class PageLayoutReader
{
    /**
     * A child name's position in this table is its case number in the switch.
     */
    public static final StringIndexMap pageLayoutAttributeNames = new StringIndexMap("page-layout-properties", "header-style", "footer-style");

    public static void readPageLayout(ImportContext importer) throws Exception
    {
        ShapeState data = new ShapeState();

        XmlReader reader = importer.getXmlReader();
        // Attributes other than name and page-usage are passed over without a report.
        while (reader.hasDeclaredAttributes())
        {
            if ("name".equals(reader.getText()))
            {
                data.setFirstValue(reader.getPrefix());
            }
            else if ("page-usage".equals(reader.getText()))
            {
                importer.reportUnsupported(256, false, "style:page-layout");
            }

        }
        XmlReader childReader = importer.getXmlReader();

        while (childReader.containsChild("page-layout"))
        {
            String attributeName = childReader.getText();
            int i = pageLayoutAttributeNames.indexOf(attributeName);
            switch (i)
            {
                case 0:
                    PageLayoutConverter.parsePageLayout(importer, data);
                    break;

                case 1:
                    // The header style is stored with setEffect and the footer style with setFont,
                    // both read by the same HeaderFooterReader call.
                    DrawingFrame hr = HeaderFooterReader.readHeaderFooter(importer, attributeName);
                    data.setEffect(hr);
                    break;

                case 2:
                    hr = HeaderFooterReader.readHeaderFooter(importer, attributeName);
                    data.setFont(hr);
                    break;

                default:
                    childReader.skipElement();
                    break;
            }

        }
        importer.getDeclarations().addStyle(data, importer.isMasterStylesMode(), true);
    }
}
