/*
 * Reads /styles.xml from the import archive and hands each child of document-styles to the reader
 * for its container. The containers are font-face declarations, styles, automatic styles and
 * master styles; other children are skipped. Afterwards, if no table style named Standard exists,
 * one is created and tied to a new shape style.
 */
package app.layout;

import app.core.StringIndexMap;

public final class StylesImporter {
    public static final StringIndexMap STYLE_CONTAINER_NAMES = new StringIndexMap("font-face-decls", "styles", "automatic-styles", "master-styles");

    public static void importStyles(ImportContext importer) throws Exception {
        importer.setMasterStylesMode(false);
        PackagePart2 part = importer.getArchive().getEntry("/styles.xml");
        // Without styles.xml nothing is read and no Standard style is added either.
        if (part == null) {
            return;
        }
        OdfStreamReader reader = new OdfStreamReader(part.getStream());
        importer.setXmlReader(reader);
        ImportContext.reportVersionTags(importer, "document-styles");
        // Each pass handles one child element; skipElement moves past children that match none of
        // the four names.
        while (reader.containsChild("document-styles")) {
            switch (STYLE_CONTAINER_NAMES.indexOf(reader.getText())) {
                case 0:
                    FontFaceReader.readFontFaceDecls(importer);
                    break;
                case 1:
                    StylesImporter2.importStyles(importer);
                    break;
                case 2:
                    AutomaticStylesReader.readStyles(importer);
                    break;
                case 3:
                    MasterStyleReader.readMasterStyles(importer);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        // Ensure a "Standard" style exists even if the document did not declare one
        if (importer.getTableStyles().get("Standard") == null) {
            // The shape style's first value "pm0" is added to the declarations and then used as
            // the Standard entry's name, linking the two.
            ShapeState standardStyle = new ShapeState();
            standardStyle.setFirstValue("pm0");
            standardStyle.setFill(new PageSetup());
            importer.getDeclarations().addStyle(standardStyle, false, true);
            ElementRef standardRef = new ElementRef();
            standardRef.setFirstValue("Standard");
            standardRef.setName(standardStyle.getFirstValue());
            standardRef.setStyle(new DocumentNode(importer.getDocument()));
            importer.getTableStyles().add(standardRef);
        }
    }
}
