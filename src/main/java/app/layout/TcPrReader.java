/*
 * Reads the children of a table cell properties element from the builder's XML reader and stores
 * each setting under an integer key in a CellPropertySet. In merge-only mode only horizontal merge
 * children are read and all others are skipped. Otherwise each child's name is looked up in
 * cellTags and the switch dispatches on its position. tcBorders and tcMar are read with nested
 * loops over their own children, p goes to the handler, and names with no case go to the subclass
 * through readOther. After a full read, key 3020 is removed when the set's precedence is 2.
 */
package app.layout;

import app.core.StringIndexMap;

/**
 * Reads a table cell's tcPr children into CellPropertySet.
 */
public abstract class TcPrReader
{
    /**
     * Receives each p child found inside the cell properties; this reader does not read paragraphs
     * itself.
     */
    public ContentMatcher handler;

    public TcPrReader(ContentMatcher handler)
    {
        this.handler = handler;
    }

    public final void read(
        AbstractDocumentBuilder builder,
        CellPropertySet properties)
    throws Exception
    {
        XmlTokenReader reader =
            builder.getNumbering();

        // moveToContent puts the reader on the properties element, so its name can serve as the
        // parent for the child loop.
        reader.moveToContent();

        if (builder.getEnvironment().isMergeOnly())
        {
            String elementName =
                reader.getText();

            // containsChild steps through the children of the element named here, and each pass
            // either reads or skips the current child.
            while (reader.containsChild(elementName))
            {
                String localName = reader.getText();
                // Both spellings of the horizontal merge element are accepted, and every other
                // child is skipped.
                if ("hmerge".equals(localName) ||
                    "hMerge".equals(localName))
                    readMergeValue(reader, properties);
                else
                    reader.skipElement2();
            }
        }
        else
        {
            String elementName =
                reader.getText();

            while (reader.containsChild(elementName))
            {
                // Case numbers are positions in cellTags, so the switch and the list must stay in
                // step; a name missing from the list falls to default.
                switch (cellTags.indexOf(reader.getText()))
                {
                case 1: //tcW
                    // The cell width is read as a preferred width with the builder's parse state
                    // and applied through applySpacing instead of setLocal.
                    properties.applySpacing(reader.readBorder(
                        builder.getBuilderFactory()));
                    break;

                case 0: //cnfStyle
                    reader.skipElement2();
                    break;

                case 2: //gridSpan
                    // The span count is stored as read, with no range check here.
                    properties.setLocal(
                        3900,
                        reader.readIntAttribute());
                    break;

                // hmerge and hMerge both go to key 3040 through readMergeValue.
                case 3:
                case 4:
                    readMergeValue(reader, properties);
                    break;

                case 5:
                case 6:
                    {
                        String settingValue =
                            reader.findAttribute("val", null);

                        // A vertical merge with no val counts as "continue", the same default
                        // readMergeValue uses, and is stored under key 3030.
                        if (settingValue == null)
                            settingValue = "continue";

                        properties.setLocal(
                            3030,
                            ParagraphValueMapper.parseVerticalAlignment(
                            settingValue));
                    }
                    break;

                case 7: //tcBorders
                    {
                        ParseState state = builder.getBuilderFactory();
                        // The border loop takes its reader from builder.getNumbering() again, the
                        // same call that supplied reader above.
                        XmlTokenReader xmlReader0 = builder.getNumbering();

                        while (xmlReader0.containsChild("tcBorders"))
                        {
                            switch (cellTags.indexOf(xmlReader0.getText()))
                            {
                            // Each side is stored under the id that ShapeIds.borderToId gives for
                            // its element name, which is taken before the attributes are read.
                            case 17: //top
                            case 19: //left
                            case 18: //bottom
                            case 20: //right
                                {
                                    String timeName =
                                        xmlReader0.getText();

                                    Object borderSettings =
                                        xmlReader0.readLayoutAttributes();

                                    properties.setLocal(
                                        ShapeIds.borderToId(timeName),
                                        borderSettings);
                                }
                                break;

                            case 21: //tl2br
                            case 22: //tr2bl
                            case 23: //insideH
                            case 24: //insideV
                                {
                                    String timeName =
                                        xmlReader0.getText();

                                    Object borderSettings =
                                        xmlReader0.readLayoutAttributes();

                                    properties.setLocal(
                                        ShapeIds.borderToId(timeName),
                                        borderSettings);
                                }
                                break;

                            case 25: //start
                            case 26: //end
                                {
                                    // start and end also call ensureLevelOne on the parse state
                                    // before their border is stored.
                                    state.ensureLevelOne();

                                    String timeName =
                                        xmlReader0.getText();

                                    Object borderSettings =
                                        xmlReader0.readLayoutAttributes();

                                    properties.setLocal(
                                        ShapeIds.borderToId(timeName),
                                        borderSettings);
                                }
                                break;

                            default:
                                // Unknown border children are skipped so the loop can go on to the
                                // next child.
                                xmlReader0.skipElement();
                                break;
                            }
                        }
                        break;
                    }

                case 8: //shd
                    // Shading is read as font attributes and stored whole under 3170.
                    properties.setLocal(
                        3170,
                        reader.readFontAttributes());
                    break;

                case 9: //noWrap
                    // The stored value is the negation of the element's boolean, so a noWrap of
                    // true stores false under 3180.
                    properties.setLocal(
                        3180,
                        !reader.readBooleanValue());
                    break;

                case 10: //hideMark
                    properties.setLocal(
                        3220,
                        reader.readBooleanValue());
                    break;

                case 11: //tcMar
                    {
                        ParseState state = builder.getBuilderFactory();

                        // Margin children use the same cellTags positions as the border sides.
                        while (reader.containsChild("tcMar"))
                        {
                            switch (cellTags.indexOf(reader.getText()))
                            {
                            case 17: //top
                                // Each side goes to its own key through writeMarginIfSet, which
                                // stores nothing when the width's input type is 0.
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3070,
                                    state);
                                break;

                            case 19: //left
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3090,
                                    state);
                                break;

                            case 18: //bottom
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3080,
                                    state);
                                break;

                            case 20: //right
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3100,
                                    state);
                                break;

                            // start writes the same key as left (3090) and end the same as right
                            // (3100), so the later element wins; for example, left followed by
                            // start leaves the start value in 3090.
                            case 25: //start
                                state.ensureLevelOne();
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3090,
                                    state);
                                break;

                            case 26: //end
                                state.ensureLevelOne();
                                writeMarginIfSet(
                                    reader,
                                    properties,
                                    3100,
                                    state);
                                break;

                            default:
                                reader.skipElement();
                                break;
                            }
                        }
                    }
                    break;

                case 12: //textFlow
                case 13: //textDirection

                    // textFlow and textDirection share key 3050, and a missing val passes null to
                    // parseTextDirection.
                    properties.setLocal(
                        3050,
                        DirectionParser.parseTextDirection(
                            reader.findAttribute("val", null),
                            builder.getBuilderFactory()));
                    break;

                case 14: //tcFitText
                    properties.setLocal(
                        3190,
                        reader.readBooleanValue());
                    break;

                case 15: //vAlign
                    // vAlign is parsed by parseJustification and stored under 3060.
                    properties.setLocal(
                        3060,
                        ParagraphValueMapper.parseJustification(
                            reader.findAttribute("val", null)));
                    break;

                case 16: //p
                    this.handler.matches(builder);
                    break;

                default:
                    // readOther returns true when it has handled the element; otherwise the
                    // element is skipped here.
                    if (!readOther(reader.getText(), builder, properties))
                        reader.skipElement();
                    break;
                }
            }

            // Runs after every child has been read, so key 3020 is dropped at precedence 2 even if
            // a child set it.
            if (properties.getPrecedence() == 2)
                properties.removeKey(
                    3020);
        }
    }

    public abstract boolean readOther(
        String localName,
        AbstractDocumentBuilder builder,
        CellPropertySet properties)
    throws Exception;

    //Defines constant strings.
    public static final StringIndexMap cellTags =
        new StringIndexMap(
            "cnfStyle",
            "tcW",
            "gridSpan", //GridSpan
            "hmerge",
            "hMerge",
            "vmerge",
            "vMerge",
            "tcBorders", //TableCellBorders
            "shd", //TableCellShading
            "noWrap", //NoWrap
            "hideMark", //HideCellMark
            "tcMar",
            "textFlow",
            "textDirection",
            "tcFitText",
            "vAlign",
            "p",
            "top",
            "bottom",
            "left",
            "right",
            "tl2br",
            "tr2bl",
            "insideH", //InsideH
            "insideV", //InsideV
            "start",
            "end");

    /**
     * Stores the raw value only when the input type is not 0, so a margin of type 0 leaves any
     * earlier value under that key unchanged.
     */
    public static void writeMarginIfSet(
        XmlTokenReader reader,
        CellPropertySet properties,
        int byteRef,
        ParseState state)
    {
        PreferredWidth ww =
            reader.readBorder(state);

        if (ww.getInputType() != 0)
        {
            properties.setLocal(
                byteRef,
                ww.getRawValue());
        }
    }

    /**
     * A missing val defaults to "continue" before parsing, and the result is stored under key
     * 3040.
     */
    public static void readMergeValue(
        XmlTokenReader reader,
        CellPropertySet properties)
    {
        String settingValue =
            reader.findAttribute("val", null);

        properties.setLocal(
            3040,
            ParagraphValueMapper.parseVerticalAlignment(
                settingValue != null ?
                    settingValue :
                    "continue"));
    }
}
