/*
 * Builds a DrawingShape for a frame element during import. parseFrameElement reads the frame's
 * attributes into a scratch property set and looks up the graphic style named by the importer's
 * current style name. It copies that style's line format and any given text properties onto the
 * shape, then sends child elements by name to the text-box, image and object handlers. Only after
 * all children does it merge the scratch properties into the shape and call applyFrameBounds,
 * which shrinks the box inside a visible border and stores scaled transform values.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class FrameElementParser {
    // Indexes 0-5 are frame attributes, 6 and up are child elements.
    public static final StringIndexMap elementNames = new StringIndexMap("copy-of", "class", "placeholder", "user-transformed", "rel-height", "rel-width",
            "text-box", "image", "object-ole", "object", "applet", "contour-path", "contour-polygon", "floating-frame", "glue-point", "image-map", "plugin", "event-listeners", "table");

    public static void applyFrameBounds(DrawingShape shape, ShapeTransform2 transform) throws Exception {
        // A shape that already has raw value 4 keeps its bounds and attributes untouched.
        if (shape.getRawValue(4) != null)
            return;
        if (shape.getAnchorMode() == 3)
            shape.setTop(-shape.getTop2());
        if (shape.isLineVisible()) {
            double lineWidth = shape.getLineWidth();
            shape.setLeft(shape.getLeft() + lineWidth);
            shape.setTop(shape.getTop2() + lineWidth);
            // The border is taken off both sides, clamped at zero: width 10 with line width 2
            // gives 6, and width 3 gives 0 rather than -1.
            double width = (shape.getWidth() < 2.0D * lineWidth) ? 0.0D : (shape.getWidth() - 2.0D * lineWidth);
            double height = (shape.getHeight() < 2.0D * lineWidth) ? 0.0D : (shape.getHeight() - 2.0D * lineWidth);
            shape.setWidthNoRefresh(width);
            shape.setHeightNoRefresh(height);
        }
        // A shape left with zero height or width gets key 190 set to TRUE, unless that key already
        // has a raw value.
        boolean bool = (MathUtil.isZero(shape.getHeight()) || MathUtil.isZero(shape.getWidth())) ? true : false;
        bool = !(!bool || shape.getRawValue(190) != null) ? true : false;
        if (bool)
            shape.set(190, Boolean.TRUE);
        // The transform is copied only when it has a nonzero part, the shape has nonzero size and
        // its text flows. Each part is divided by the image size in points and stored as fixed 16.
        boolean bool1 = (transform != null && (!MathUtil.isZero(transform.getPosX()) || !MathUtil.isZero(transform.getPosY()) || !MathUtil.isZero(transform.getRotation()) || !MathUtil.isZero(transform.getPosZ()))) ? true : false;
        bool1 = (bool1 && !MathUtil.isZero(shape.getHeight()) && !MathUtil.isZero(shape.getWidth())) ? true : false;
        bool1 = (bool1 && shape.isTextFlowing() && !(MathUtil.isZero(shape.getHeight()) && MathUtil.isZero(shape.getWidth()))) ? true : false;
        if (bool1) {
            PageSize zoom = shape.getTextBody().getFormat();
            shape.set(259, UnitConverter2.toFixed16(transform.getPosX() / zoom.getWidthPoints()));
            shape.set(256, UnitConverter2.toFixed16(transform.getPosY() / zoom.getHeightPoints()));
            shape.set(258, UnitConverter2.toFixed16(transform.getPosZ() / zoom.getWidthPoints()));
            shape.set(257, UnitConverter2.toFixed16(transform.getRotation() / zoom.getHeightPoints()));
        }
    }

    /**
     * Reads the frame's attributes first and its children after, both from the importer's reader.
     */
    public static void parseFrameElement(ImportContext importer, ParentNode parent, TextProperties2 textProperties) throws Exception {
        DrawingShape shape = new DrawingShape(importer.getDocument());
        StyleDefaults properties = shape.getAttributes();
        // Key 508 is set to FALSE locally and key 459 removed on the new shape before any parsing.
        properties.setLocal(508, Boolean.FALSE);
        properties.removeKey(459);
        if (StringUtils.hasText(importer.getDrawName()))
            shape.setLabel(importer.getDrawName());
        if (StringUtils.hasText(importer.getDrawDescription()))
            shape.setDescription(importer.getDrawDescription());
        // Cleared so a style name left over from an earlier element is not used in the lookup
        // after the attribute loop.
        importer.setCurrentStyleName(null);
        XmlReader reader = importer.getXmlReader();
        StyleDefaults frameProperties = new StyleDefaults();
        while (reader.hasDeclaredAttributes()) {
            // Geometry attributes are taken by readShapeGeometry into frameProperties, and only
            // the remaining names reach the switch.
            if (importer.readShapeGeometry(importer, frameProperties, "frame"))
                continue;
            switch (elementNames.indexOf(reader.getText())) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Attribute names at indexes 0 to 5 are reported as unsupported; any other
                    // name, child element names included, is reported as unexpected.
                    importer.reportUnsupported(256, false, "frame");
                    break;
                default:
                    importer.reportUnexpectedTag("frame", reader.getText());
                    break;
            }
        }
        // Looked up after the attribute loop; applyFrameBounds uses this style at the end for its
        // transform values.
        ShapeTransform2 transform = (ShapeTransform2) importer.getDeclarations().findStyleIn(importer.getCurrentStyleName(), "graphic", importer.isMasterStylesMode(), true);
        applyGraphicOptions(importer, properties);
        if (textProperties != null)
            textProperties.copyAttributesTo(shape.getContentHolder());
        // Children are read only when the parent is neither a DrawingShape nor a ContentNode4.
        if (!(parent instanceof DrawingShape) && !(parent instanceof ContentNode4)) {
            XmlReader children = importer.getXmlReader();
            while (children.containsChild("frame")) {
                if (importer.readDrawingMetadata(frameProperties))
                    continue;
                switch (elementNames.indexOf(children.getText())) {
                    case 6: {
                        XmlReader childReader = importer.getXmlReader();
                        // While applyTextBox runs with the flag set, any text-box element reached
                        // through this method is skipped whole instead of being applied.
                        if (importer.isIgnoreElements()) {
                            childReader.skipElement();
                            continue;
                        }
                        importer.setIgnoreElements(true);
                        shape.setOrder(202);
                        TextBoxHandler.applyTextBox(importer, parent, shape);
                        importer.setIgnoreElements(false);
                        continue;
                    }
                    case 7:
                        if (shape.getState() != -2)
                            shape.setOrder(75);
                        ChildParser.processDrawing(importer, parent, shape);
                        continue;
                    case 8:
                        shape.setOrder(-2);
                        ChildParser.processDrawing(importer, parent, shape);
                        continue;
                    case 9:
                        // An embedded object: ChildParser resolves its href like object-ole's.
                        ChildParser.processDrawing(importer, parent, shape);
                        continue;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // These child names are reported as unsupported, while names outside the
                        // table and attribute names 0 to 5 fall to the default branch and are
                        // skipped.
                        importer.reportUnsupported(1, true, "frame");
                        continue;
                    default:
                        children.skipElement();
                        continue;
                }
            }
        }
        // The scratch attributes are merged only after every child handler has run on the shape,
        // and before the bounds are adjusted.
        frameProperties.copyAttributesTo(properties);
        applyFrameBounds(shape, transform);
        // Column count defaults to 2 only when key 4131 is absent from the merged properties.
        if (!properties.hasKey(4131))
            shape.getProperties().setColumnCount(2);
    }

    /**
     * Nothing changes when the style or its line format is absent.
     */
    public static void applyGraphicOptions(ImportContext importer, StyleDefaults properties) {
        ShapeTransform2 transform = (ShapeTransform2) importer.getDeclarations().findStyleIn(importer.getCurrentStyleName(), "graphic", importer.isMasterStylesMode(), true);
        if (transform != null)
            if (transform.getLineFormat() != null)
                transform.getLineFormat().copyAttributesTo(properties);
    }
}
