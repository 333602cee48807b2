/*
 * Imports a rect element into a DrawingShape that is appended to the container. Attributes are
 * read first: geometry goes into a StyleDefaults, the corner-radius names are reported unsupported
 * and the rest unexpected. Child elements are then read as text, metadata or image content.
 * Element ignoring is turned on at the start and off again at the end.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class RectLayout {
    public static final StringIndexMap cornerRadius = new StringIndexMap("corner-radius", "rx", "ry");

    public static void layoutRect(ImportContext importer, ParentNode container, TextProperties2 props) throws Exception {
        importer.setIgnoreElements(true);
        DrawingShape shape = new DrawingShape(importer.getDocument());
        if (props != null) {
            props.copyAttributesTo(shape.getContentHolder());
        }
        StyleDefaults style = new StyleDefaults();
        style.setLocal(4155, 1);
        importer.setCurrentStyleName(null);
        XmlReader reader = importer.getXmlReader();
        while (reader.hasDeclaredAttributes()) {
            if (importer.readShapeGeometry(importer, style, "rect")) continue;
            // Results 0 to 2 are the three names in cornerRadius; any other result falls through
            // to the unexpected-tag report.
            int b = cornerRadius.indexOf(reader.getText());
            if (b == 0 || b == 1 || b == 2) {
                importer.reportUnsupported(256, false, "rect");
                continue;
            }
            importer.reportUnexpectedTag("rect", reader.getText());
        }
        FrameElementParser.applyGraphicOptions(importer, shape.getAttributes());
        XmlReader reader2 = importer.getXmlReader();
        while (reader2.hasMatchingChild("rect", 7)) {
            // Only children that no handler consumes and that isIgnoredAttribute accepts are
            // reported as unsupported; the others are passed over without a report.
            if (ImportContext.importTextElement(importer, shape) || importer.readDrawingMetadata(style) || ImportContext.handleImageElement(importer, shape) || !ImportContext.isIgnoredAttribute(reader2.getText())) continue;
            importer.reportUnsupported(1, true, "rect");
        }
        NodeCollection nodes = shape.getChildIterator();
        // A lone empty paragraph is removed, leaving the shape without child nodes.
        if (nodes.getCount() == 1) {
            ParentNode child = ComponentLocator.find(nodes.getNodeAt(0), DocumentElement.class);
            if (child != null && !child.hasLastChild()) {
                shape.getChildIterator().clear();
            }
        }
        // Copied after the children are read, so metadata that readDrawingMetadata put into the
        // style also reaches the shape.
        style.copyAttributesTo(shape.getAttributes());
        container.appendChild(shape);
        importer.setIgnoreElements(false);
    }
}
