package app.layout;

import app.core.StringIndexMap;

/**
 * Handles text-box elements.
 */
public final class TextBoxHandler {

    /**
     * Known attributes for text box elements.
     */
    public static final StringIndexMap TEXT_BOX_ATTRS = new StringIndexMap(
            "min-height", "min-width", "chain-next-name",
            "corner-radius", "max-height", "max-width", "id"
    );

    /**
     * Applies text box attributes and content to the drawing shape.
     */
    public static void applyTextBox(ImportContext importer, ParentNode parent, DrawingShape shape) throws Exception {

        // Force no style name
        importer.setCurrentStyleName(null);

        if (importer.isIgnoreElements()) {
            // Default any unset values of properties 129..132 to 0.
            for (int i = 129; i <= 132; i++) {
                Object o = shape.getAttributes().getLocal(i);
                if (o == null) shape.getAttributes().setLocal(i, 0);
            }
        }

        var reader = importer.getXmlReader();

        // Parse text box attributes
        double minHeight = Double.NaN;
        // NaN marks an attribute as absent, as distinct from an explicit zero.
        double minWidth = Double.NaN;

        // Unknown attribute names are reported and parsing continues.
        while (reader.hasDeclaredAttributes()) {
            int attr = TEXT_BOX_ATTRS.indexOf(reader.getText());
            switch (attr) {
                case 0: // min-height
                    minHeight = LengthUnits.toPoints(reader.getPrefix());
                    break;

                case 1: // min-width
                    minWidth = LengthUnits.toPoints(reader.getPrefix());
                    break;

                case 2: // chain-next-name
                case 3: // corner-radius
                case 4: // max-height
                case 5: // max-width
                case 6: // id
                    // These names are recognized but not applied; each one is reported as
                    // unsupported.
                    importer.reportUnsupported(256, false, "text-box");
                    break;

                default:
                    importer.reportUnexpectedTag("text-box", reader.getText());
                    break;
            }
        }

        // Apply geometry if needed
        LayeredAttributes attrs = shape.getAttributes();

        // NaN <= 0 is false, so an absent minimum keeps any existing value. An explicit zero or
        // negative value removes it.
        if (minHeight <= 0) attrs.removeKey(4132);
        if (minWidth <= 0) attrs.removeKey(4131);

        // A parsed positive minimum height is applied only when the shape has no local value yet.
        if (attrs.getLocal(4132) == null && minHeight > 0) {
            // Use the minimum height and set flag 190
            attrs.setLocal(4132, minHeight);
            attrs.setLocal(190, Boolean.TRUE);
        }

        // Import the text box content
        TextContentImporter.importElements(importer, "text-box", shape);

        // The content is imported before the shape is appended, so the parent receives it
        // complete.
        importer.appendFrame(parent, shape);
    }
}
