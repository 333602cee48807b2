/*
 * Reads a styleDef XML element into a Formula: its uniqueId and minVer attributes, title and desc
 * entries, a category list, style labels, scene3d and an extension list. Child elements are
 * matched by their position in KNOWN_TAGS, and those without a handler are skipped with
 * skipElement. readStyleLabel does the same for each styleLbl child, handling scene3d, extLst,
 * style, txPr and sp3d.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class StyleDefinitionParser extends BaseEffectReader
{
    public StyleDefinitionParser(DocumentParser parser, ParseState state)
    {
        document = parser;
        reader = parser.getNumbering();
        this.state = state;
    }

    public static Formula parse(DocumentParser parser, ParseState state) throws Exception
    {
        StyleDefinitionParser styleParser = new StyleDefinitionParser(parser, state);
        // Returns null when the current element is not styleDef.
        if (!"styleDef".equals(styleParser.reader.getText()))
        {
            return null;
        }

        Formula definition = new Formula();
        definition.setTitle(styleParser.reader.findAttribute("uniqueId", ""));
        definition.setName(styleParser.reader.findAttribute("minVer", ""));
        ArrayList<FrameProperties> labels = new ArrayList<>();
        ArrayList<StringPair3> leftParts = new ArrayList<>();
        ArrayList<StringPair3> rightParts = new ArrayList<>();
        while (styleParser.reader.containsChild("styleDef"))
        {
            // The case numbers are positions in KNOWN_TAGS, so 0 is title and 1 is desc. Unmatched
            // names, including style, txPr, sp3d and flatTx at this level, reach skipElement
            // because every handled case continues the loop.
            switch (KNOWN_TAGS.indexOf(styleParser.reader.getText()))
            {
                case 0:
                    ListUtils.addAndGetIndex(leftParts, LayoutParts.readLanguage(styleParser.reader));
                    continue;

                case 1:
                    ListUtils.addAndGetIndex(rightParts, LayoutParts.readLanguage(styleParser.reader));
                    continue;

                case 2:
                {
                    // A later catLst replaces the categories of an earlier one; repeated scene3d
                    // and extLst entries behave the same way.
                    definition.setSymbols(LayoutParts.readCategories(styleParser.reader));
                    continue;
                }

                case 3:
                {
                    ListUtils.addAndGetIndex(labels, styleParser.readStyleLabel());
                    continue;
                }

                case 4:
                    definition.setMetadata(Scene3dParser.readScene3d(styleParser.document, styleParser.state));
                    continue;

                case 5:
                    definition.setExtensions(ExtListReader.readExtensions(styleParser.document));
                    continue;

            }
            skipElement(styleParser.reader);
        }
        // The lists become arrays in document order, and they are empty rather than null when no
        // such child appeared.
        definition.setProperties(labels.toArray(new FrameProperties[0]));
        definition.setLeftParts(leftParts.toArray(new StringPair3[0]));
        definition.setRightParts(rightParts.toArray(new StringPair3[0]));
        return definition;
    }

    public final FrameProperties readStyleLabel() throws Exception
    {
        FrameProperties style = new FrameProperties();
        style.setName(reader.findAttribute("name", ""));
        while (reader.containsChild("styleLbl"))
        {
            // Here break leaves only the switch, so each handled child is read once and the loop
            // moves on to the next child of styleLbl.
            switch (KNOWN_TAGS.indexOf(reader.getText()))
            {
                case 4:
                {
                    style.setTitle(Scene3dParser.readScene3d(document, state));
                    break;
                }

                case 5:
                {
                    style.setExtensions(ExtListReader.readExtensions(document));
                    break;
                }

                case 6:
                {
                    style.setRegion(ShapeStyleReader.parseStyle(reader, state));
                    break;
                }

                case 7:
                {
                    // Inside txPr, sp3d sets the frame's destination and flatTx's z attribute,
                    // read as a double, becomes its source; the frame is stored even when txPr has
                    // no children.
                    Endpoints frame = new Endpoints();
                    while (reader.containsChild("txPr"))
                    {
                        switch (KNOWN_TAGS.indexOf(reader.getText()))
                        {
                            case 8:
                            {
                                frame.setDestination(Scene3dParser.parseShape3d(document, state));
                                break;
                            }

                            case 9:
                            {
                                CloneableDouble rotationZ = new CloneableDouble();
                                rotationZ.setValue(reader.readDoubleFrom("z", state));
                                frame.setSource(rotationZ);
                                break;
                            }

                            default:
                            {
                                skipElement(reader);
                                break;
                            }

                        }
                    }
                    style.setFrame(frame);
                    break;
                }

                case 8:
                {
                    // An sp3d directly under styleLbl goes to the layout, not to a frame.
                    style.setLayout(Scene3dParser.parseShape3d(document, state));
                    break;
                }

                default:
                {
                    skipElement(reader);
                    break;
                }

            }
        }
        return style;
    }

    public DocumentParser document;
    public XmlTokenReader reader;
    public ParseState state;
    /**
     * The switches depend on this order, so moving a name changes which handler its element gets.
     */
    public static final StringIndexMap KNOWN_TAGS = new StringIndexMap("title", "desc", "catLst", "styleLbl", "scene3d", "extLst", "style", "txPr", "sp3d", "flatTx");
}
