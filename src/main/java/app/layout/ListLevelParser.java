/*
 * Reads the attributes of a list level's properties into ParagraphProperties6, then derives the
 * line start and first-line offset from them. Attribute names are matched by their position in
 * listLevelAttributes. Indices 0 to 10 are read from the properties element itself. Indices 11 to
 * 14 are read only from a list-level-label-alignment child, and only when the position-and-space
 * mode attribute is present; they are applied after the derived values, so they can override them.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ListLevelParser {
    /**
     * Order matters: the switch cases in parseListLevel refer to these names by index.
     */
    public static final StringIndexMap listLevelAttributes = new StringIndexMap("space-before",
            "min-label-width", "min-label-distance", "text-align", "width", "height",
            "list-level-position-and-space-mode", "font-name", "vertical-pos", "vertical-rel", "y",
            "list-tab-stop-position", "text-indent", "margin-left", "label-followed-by");

    public static void parseListLevel(ImportContext ctx, ParagraphProperties6 props) {
        // Default label-followed-by code; a label-followed-by attribute in the child overwrites
        // it.
        props.setIndentLeft(1);
        XmlReader reader = ctx.getXmlReader();
        int minLabelWidth = 0;
        int minLabelDistance = 0;
        int spaceBefore = 0;
        boolean hasPositionMode = false;

        while (reader.hasDeclaredAttributes()) {
            // Here getPrefix supplies the attribute value and getText the name that is looked up.
            String value = reader.getPrefix();
            int idx = listLevelAttributes.indexOf(reader.getText());
            switch (idx) {
                case 0:
                    spaceBefore = LengthUnits.toIntCentimeters(value);
                    break;
                case 1:
                    minLabelWidth = LengthUnits.toIntCentimeters(value);
                    break;
                case 2:
                    minLabelDistance = LengthUnits.toIntCentimeters(value);
                    break;
                case 3:
                    if ("start".equals(value)) {
                        // A start alignment is reported but still mapped and stored.
                        ctx.reportUnsupportedValue("style:list-level-properties", "fo:text-align",
                                value);
                    }
                    // The alignment code is kept through setSpaceBefore, which the branch after
                    // the loop tests.
                    props.setSpaceBefore(ShapeNames.horizontalAlignCode(value));
                    break;
                case 4:
                    // Width and height are stored in points under keys 4131 and 4132, and dropped
                    // when no style definition exists.
                    if (props.hasStyleDefinition()) {
                        props.getStyleDefinition().set(4131,
                                LengthUnits.toPoints(value));
                    }
                    break;
                case 5:
                    if (props.hasStyleDefinition()) {
                        props.getStyleDefinition().set(4132,
                                LengthUnits.toPoints(value));
                    }
                    break;
                case 6:
                    // Only the presence of this attribute matters; its value is ignored.
                    hasPositionMode = true;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    ctx.reportUnsupported(256, false, "style:list-level-properties");
                    break;
                // Unknown names, and the child-only names at indices 11 to 14, land here.
                default:
                    ctx.reportUnexpectedTag("style:list-level-properties", reader.getText());
                    break;
            }
        }

        // For alignment code 2 the start is the minimum label width and the offset pulls back by
        // the label distance: width 600 and distance 100 give start 600 and offset -100; a zero
        // width keeps the existing start.
        if (props.getSpaceBefore() == 2) {
            if (minLabelWidth != 0) {
                props.getLineFormat().setStart(minLabelWidth);
            }
            props.getLineFormat()
                    .setOffset(minLabelWidth - minLabelDistance
                            - props.getLineFormat().getStart());
        } else {
            // Otherwise the start is label width plus space before, and the offset is space before
            // minus that start: 500 and 300 give start 800 and offset -300; a zero sum keeps the
            // existing start.
            int totalLeft = minLabelWidth + spaceBefore;
            if (totalLeft != 0) {
                props.getLineFormat().setStart(totalLeft);
            }
            props.getLineFormat()
                    .setOffset(spaceBefore - props.getLineFormat().getStart());
        }

        if (hasPositionMode) {
            reader = ctx.getXmlReader();
            while (reader.containsChild("list-level-properties")) {
                if ("list-level-label-alignment".equals(reader.getText())) {
                    XmlReader childReader = ctx.getXmlReader();
                    while (childReader.hasDeclaredAttributes()) {
                        String value = childReader.getPrefix();
                        int idx = listLevelAttributes.indexOf(childReader.getText());
                        switch (idx) {
                            case 11:
                                props.addPendingTab(LengthUnits.toPoints(value));
                                break;
                            case 12:
                                // A percent indent is reported but still converted like a length.
                                if (value.endsWith("%")) {
                                    ctx.reportUnsupportedValue("style:list-level-label-alignment",
                                            "fo:text-indent", "percent");
                                }
                                props.getLineFormat()
                                        .setOffset(LengthUnits.toIntCentimeters(value));
                                break;
                            case 13:
                                props.getLineFormat()
                                        .setStart(LengthUnits.toIntCentimeters(value));
                                break;
                            case 14:
                                props.setIndentLeft(ShapeNames.tabModeCode(value));
                                break;
                            default:
                                ctx.reportUnexpectedTag("style:list-level-label-alignment",
                                        childReader.getText());
                                break;
                        }
                    }
                } else {
                    // Children other than the label alignment are skipped.
                    reader.skipElement();
                }
            }
        }
    }
}
