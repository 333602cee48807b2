/*
 * Reads frameset markup into a tree of PageProperties. parseFrameset walks the children of the
 * current frameset element and stores layout, size, title and splitbar settings on parent. For
 * each frame or nested frameset it appends a new PageProperties to parent's counter list, and
 * nested framesets recurse with the same builder and top-level flag. Names are dispatched by their
 * position in frameAttributes, so the switch cases depend on that order; unknown children are
 * skipped.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public final class FramesetParser {
    /**
     * Positions 0 to 17 are element names handled by the parser; 18 to 20 are the scrollbar values
     * on, off and auto.
     */
    public static final StringIndexMap frameAttributes = new StringIndexMap("framesetSplitbar", "frameLayout", "sz", "title", "frame", "frameset", "flatBorders", "noBorder", "color", "w", "name", "sourceFileName", "scrollbar", "noResizeAllowed", "linkedToFile", "marH", "marV", "longDesc", "on", "off", "auto");
    /**
     * Unit suffixes that parseSize strips before reading the number.
     */
    public static char[] unitChars = {'*', '%'};

    public static void parseFrameset(AbstractDocumentBuilder builder, PageProperties parent, boolean isTopLevel) {
        XmlTokenReader inputReader = builder.getNumbering();
        while (inputReader.containsChild("frameset")) {
            // The current child's name is looked up by position in frameAttributes.
            int frameIndex = frameAttributes.indexOf(inputReader.getText());
            switch (frameIndex) {
                case 0:
                    XmlTokenReader inputSplitbar = builder.getNumbering();
                    ParseState splitState = builder.getBuilderFactory();
                    // Splitbar children: flatBorders or noBorder set the level only when their
                    // value reads true, and the element name is passed so the two can be told
                    // apart. color sets the style and w the columns.
                    while (inputSplitbar.containsChild("framesetSplitbar")) {
                        switch (frameAttributes.indexOf(inputSplitbar.getText())) {
                            case 6:
                            case 7:
                                if (inputSplitbar.readBooleanValue()) {
                                    parent.setLevel(ColorParser.parseBorderFlag(inputSplitbar.getText()));
                                    break;
                                } else {
                                    break;
                                }
                            case 8:
                                parent.setStyle(ShapeIds.parseColor(inputSplitbar.findAttribute("val", null)));
                                break;
                            case 9:
                                parent.setColumns(inputSplitbar.readIntValue(splitState));
                                break;
                            default:
                                inputSplitbar.skipElement();
                                break;
                        }
                    }
                    break;
                case 1:
                    parent.setPageOffset(ColorParser.parseLayout(inputReader.findAttribute("val", null)));
                    break;
                case 2:
                    parseSize(parent, inputReader.findAttribute("val", null));
                    break;
                case 3:
                    parent.setTitle(inputReader.findAttribute("val", null));
                    break;
                case 4:
                    // The frame is added to parent before its children are read, so frames and
                    // nested framesets keep their order in the counter list.
                    PageProperties frame = new PageProperties();
                    parent.getCounter().add(frame);
                    XmlTokenReader inputFrame = builder.getNumbering();
                    while (inputFrame.containsChild("frame")) {
                        int subIndex = frameAttributes.indexOf(inputFrame.getText());
                        switch (subIndex) {
                            case 2:
                                parseSize(frame, inputFrame.findAttribute("val", null));
                                break;
                            case 3:
                                frame.setTitle(inputFrame.findAttribute("val", null));
                                break;
                            case 10:
                                frame.setHeaderText(inputFrame.findAttribute("val", null));
                                break;
                            case 11:
                                // When isTopLevel is set, the id attribute is resolved through the
                                // builder; otherwise the val attribute is stored as given. The
                                // flag passes unchanged into nested framesets.
                                frame.setFooterText(isTopLevel ? builder.resolveName(inputFrame.findAttribute("id", null)) : inputFrame.findAttribute("val", null));
                                break;
                            case 12:
                                String scrollType = inputFrame.findAttribute("val", null);
                                // on, off and auto map to start page 1, 2 and 0; any other value
                                // throws.
                                switch (frameAttributes.indexOf(scrollType)) {
                                    case 18:
                                        frame.setStartPage(1);
                                        break;
                                    case 19:
                                        frame.setStartPage(2);
                                        break;
                                    case 20:
                                        frame.setStartPage(0);
                                        break;
                                    default:
                                        throw new IllegalStateException(Text2.format("Invalid scroll type value {0}.", scrollType));
                                }
                                break;
                            case 13:
                                frame.setLocked(inputFrame.readBooleanValue());
                                break;
                            case 14:
                                frame.setHidden(inputFrame.readBooleanValue());
                                break;
                            case 15:
                                // marH sets the width and marV the height.
                                frame.setWidth(inputFrame.readIntAttribute());
                                break;
                            case 16:
                                frame.setHeight(inputFrame.readIntAttribute());
                                break;
                            case 17:
                                break;
                            default:
                                inputFrame.skipElement();
                                break;
                        }
                    }
                    break;
                case 5:
                    PageProperties sub = new PageProperties();
                    parent.getCounter().add(sub);
                    // A nested frameset becomes a child PageProperties of parent and is parsed by
                    // the same method.
                    parseFrameset(builder, sub, isTopLevel);
                    break;
                default:
                    inputReader.skipElement();
                    break;
            }
        }
    }

    /**
     * The margin records the unit and the spacing records the number: "50%" gives 2 and 50, "2*"
     * gives 3 and 2, and "120" gives 1 and 120.
     */
    public static void parseSize(PageProperties props, String text) {
        if (text.endsWith("%")) {
            props.setMargin(2);
        } else if (text.endsWith("*")) {
            props.setMargin(3);
        } else {
            props.setMargin(1);
        }
        // Both suffix characters are removed before the number is parsed.
        props.setSpacing(CharUtil.parseIntValue(Text2.stripChars(text, unitChars)));
    }
}
