/*
 * Reads the declared attributes of the current VML fill element from the part store's token
 * reader. Each recognised name, found by its index in VML_ATTRIBUTES, is stored as a numbered
 * property on the drawing element. Values are converted into image bytes, colors, wrapped values,
 * value pairs, booleans or fill kinds. Names that are not handled are reported as events and do
 * not stop the import. When the type attribute names a gradient, child fill elements are then
 * scanned to refine the fill kind.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ShapeAttributeImporter extends AttributeWriter2 {
    /**
     * Case numbers in importShapeAttributes are positions in this list, so the order must be kept.
     * The last two entries are matched only against the type attribute of child fill elements.
     */
    public static final StringIndexMap VML_ATTRIBUTES = new StringIndexMap("id", "src", "title", "opacity", "color", "color2", "opacity2", "aspect", "origin", "position", "size", "recolor", "rotate", "angle", "colors", "focusposition", "focussize", "method", "focus", "type", "detectmouseclick", "href", "althref", "on", "gradientCenter", "gradientUnscaled");

    public static void importShapeAttributes(DrawingElement drawingElement, PartStore partStore) throws Exception {
        XmlTokenReader numbering = partStore.getNumbering();
        boolean isGradient = false;
        while (numbering.hasDeclaredAttributes()) {
            String value = numbering.getPrefix();
            switch (VML_ATTRIBUTES.indexOf(numbering.getText())) {
                // Both id and src load an image. A linked value is loaded from its resolved name
                // relative to the source location; otherwise the stored bytes are read and
                // normalised. A null or empty result leaves key 4110 unset.
                case 0:
                case 1:
                    boolean linked = partStore.isLinked(value);
                    byte[] data = null;
                    if (!linked) {
                        data = partStore.readBytes(value);
                    }
                    byte[] imageBytes;
                    if (linked) {
                        imageBytes = LinkedImageLoader.load(partStore.resolveName(value), partStore.getSourceLocation());
                    } else {
                        imageBytes = ImageDecoder.normalizeBytes(data);
                    }
                    if (imageBytes != null && imageBytes.length > 0) {
                        drawingElement.set(4110, imageBytes);
                    }
                    break;
                case 2:
                    // The first title wins: an existing value in 391 is never overwritten.
                    if (!drawingElement.getAttributes().hasKey(391)) {
                        drawingElement.set(391, value);
                        break;
                    } else {
                        break;
                    }
                case 3:
                    setWrappedValue(drawingElement, 386, value);
                    break;
                case 4:
                    drawingElement.set(385, ColorFormat.parseColor(value));
                    break;
                case 5:
                    drawingElement.set(387, ColorFormat.parseColor(value));
                    break;
                case 6:
                    setWrappedValue(drawingElement, 388, value);
                    break;
                case 7:
                    drawingElement.set(405, ShapeEnumTables.parseBasicFillKind(value));
                    break;
                // Paired attributes such as origin, position and focusposition are split into two
                // keys each, for example 408 and 409.
                case 8:
                    setPairValues(drawingElement, 408, 409, value);
                    break;
                case 9:
                    setPairValues(drawingElement, 410, 411, value);
                    break;
                // The size and focussize attributes (cases 10 and 16) are read but not stored.
                case 10:
                    break;
                case 11:
                    setTrueFalse(drawingElement, 441, value);
                    break;
                case 12:
                    setTrueFalse(drawingElement, 442, value);
                    break;
                case 13:
                    setWrappedValue(drawingElement, 395, value);
                    break;
                case 14:
                    // Each entry is expected as a measure followed by a color, for example "0
                    // red;1 blue" gives two ColorOpacity items.
                    String[] entries = Text2.splitOnChar(value, ';');
                    ColorOpacity[] colorOpacityArr = new ColorOpacity[entries.length];
                    // The list is only stored when every entry could be parsed
                    boolean complete = true;
                    for (int i = 0; i < entries.length; i++) {
                        String[] parts = Text2.splitOnChar(entries[i], ' ');
                        MeasureValue measureValue = new MeasureValue(parts[0]);
                        // A single measure that is not fixed stops the loop, and key 407 is then
                        // set to null explicitly, so a partial list is never kept.
                        if (!measureValue.isFixed()) {
                            complete = false;
                            break;
                        }
                        ColorOpacity colorOpacity = new ColorOpacity();
                        colorOpacity.opacity = measureValue.toFixed();
                        colorOpacity.fillColor = ColorFormat.parseColor(parts[1]);
                        colorOpacityArr[i] = colorOpacity;
                    }
                    drawingElement.set(407, complete ? colorOpacityArr : null);
                    break;
                case 15:
                    setPairValues(drawingElement, 397, 398, value);
                    break;
                case 16:
                    break;
                case 17:
                    // Only the exact text "linear sigma" selects the alternate method value; every
                    // other value, including different casing, writes 0.
                    if (!"linear sigma".equals(value)) {
                        drawingElement.set(412, 0);
                        break;
                    } else {
                        drawingElement.set(412, 1073741835);
                        break;
                    }
                case 18:
                    setFlagIfPresent(drawingElement, 396, value);
                    break;
                case 19:
                    drawingElement.set(384, ShapeEnumTables.parseFillKind(value));
                    // Only "gradient" and "gradientRadial" enable the child scan after the loop;
                    // key 384 is set for every type.
                    if (!"gradientRadial".equals(value) && !"gradient".equals(value)) {
                        break;
                    } else {
                        isGradient = true;
                        break;
                    }
                case 20:
                    setTrueFalse(drawingElement, 447, value);
                    break;
                case 21:
                    // href and althref are reported with event code 1 and level 4; unknown names
                    // use 65536 and level 4.
                    numbering.reportEvent(1, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", numbering.getText()));
                    break;
                case 22:
                    numbering.reportEvent(1, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", numbering.getText()));
                    break;
                case 23:
                    // "on" is read as a boolean straight from the reader, not from the value
                    // string.
                    drawingElement.set(443, numbering.readBoolean());
                    break;
                default:
                    numbering.reportEvent(65536, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", numbering.getText()));
                    break;
            }
        }
        if (isGradient) {
            while (numbering.containsChild("fill")) {
                // gradientCenter sets fill kind 5 and gradientUnscaled sets 10. Any other or
                // missing type leaves the kind set from the type attribute.
                switch (VML_ATTRIBUTES.indexOf(numbering.findAttribute("type", ""))) {
                    case 24:
                        drawingElement.set(384, 5);
                        break;
                    case 25:
                        drawingElement.set(384, 10);
                        break;
                }
            }
        }
    }
}
