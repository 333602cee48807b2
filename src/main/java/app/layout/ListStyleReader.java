/*
 * Imports a list or outline style from an XML reader into a new list definition and registers it
 * with the importer's declarations. readListStyle reads the style's attributes, then walks its
 * child level elements. Each level index selects one of the list's level property sets. Numbered
 * and outline levels are filled by readNumberFormat followed by readListProperties; bullet levels
 * are handled inline, and image levels become picture bullets. Per-level style names collected in
 * the ListState items are resolved by applyLevelStyles before the style is added. Unsupported
 * attributes and unexpected tags are reported to the importer.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class ListStyleReader
{

    /**
     * The position in this table drives every switch below. Indices 0 to 3 are the level element
     * names and 4 to 5 are child elements. Attribute names start at 6; for example, num-format is
     * 7 and bullet-char is 14.
     */
    public static final StringIndexMap attributeNames =
        new StringIndexMap(
            "outline-level-style"
            , "list-level-style-number"
            , "list-level-style-bullet"
            , "list-level-style-image"
            , "list-level-properties"
            , "text-properties"
            , "level"
            , "num-format"

            , "display-levels"
            , "style-name"
            , "start-value"
            , "num-suffix"
            , "num-prefix"
            , "num-letter-sync"
            , "bullet-char"
            , "bullet-relative-size"
            , "binary-data"
        );


    /**
     * Reads the attributes of a numbered or outline level and sets its numbering code, start value
     * and format string. The format string is the prefix, then one placeholder character for each
     * displayed level, then the suffix. readListStyle calls this before readListProperties, while
     * the reader still yields the level element's attributes.
     */
    public static void readNumberFormat(
        ImportContext importer, ListState listState, ParagraphProperties6 levelProps, String levelName)
    {
        XmlReader reader = importer.getXmlReader();

        // The code 255 stays in place when no num-format attribute appears.
        levelProps.setFontCode(255);
        int outlinDepth = 1;
        int startValue = 1;
        String suffix = "";
        String prefix = "";
        String styleName;

        while (reader.hasDeclaredAttributes())
        {
            // The text from getPrefix is used as the current attribute's value by the cases that
            // need it.
            styleName = reader.getPrefix();

            switch (attributeNames.indexOf(reader.getText()))
            {
                // The level attribute was already read by the caller. style-name stores the
                // level's style name for applyLevelStyles, and num-letter-sync is reported as
                // unsupported.
                case 6:
                    break;

                case 7:
                    levelProps.setFontCode(NumberingSystems.lookupNumbering(styleName));
                    break;

                case 8:
                    outlinDepth = reader.readUnsignedValue();
                    break;

                case 9:
                    listState.getItems().set(levelProps.getLevelCount(), BorderMerger.decodeNameChars(styleName));
                    break;

                case 10:
                    startValue = reader.readUnsignedValue();
                    break;

                case 11:
                    suffix = styleName;
                    break;

                case 12:
                    prefix = styleName;
                    break;

                case 13:
                    importer.reportUnsupported(256, false, levelName);
                    break;

                default:
                    importer.reportUnexpectedTag(levelName, reader.getText());
                    break;
            }
        }

        // start-value is stored through setLineSpacing and defaults to 1 when the attribute is
        // absent.
        levelProps.setLineSpacing(startValue);

        // The first level shown in the format. For example, level index 2 with display-levels 3
        // gives lowLvl 0, so the characters for 0, 1 and 2 are joined by dots. With display-levels
        // 1, only the level's own character appears.
        int lowLvl = levelProps.getLevelCount() + 1 - outlinDepth;

        // each displayed level is written as its index character, separated by dots
        String preSuf = Text2.concatNullSafe("", prefix);
        for (int i = lowLvl; i <= levelProps.getLevelCount(); i++)
        {
            preSuf = Text2.appendChar(preSuf, (char)i);
            if (i != levelProps.getLevelCount())
            {
                preSuf = Text2.appendChar(preSuf, '.');
            }
        }

        preSuf = Text2.concatNullSafe(preSuf, suffix);

        // A format longer than 30 characters is reported as an error and cut to its first 30
        // characters.
        if (preSuf.length() > 30)
        {
            importer.reportError(65536,
                "Contoso.Docs model only support 30 symbools or less in NumberFormat. " +
                    "Excessive symbols will be truncated.");
            preSuf = Text2.left(preSuf, 30);
        }

        styleName = preSuf;
        levelProps.setFontName(styleName);
    }

    /**
     * For each of the nine levels, looks up the style name recorded in the ListState items. When
     * the lookup yields a ShapeNode4 whose geometry has attributes, those attributes are copied
     * onto that level's attribute storage. Any other lookup result is skipped.
     */
    public static void applyLevelStyles(ImportContext importer, ListState listState)
    {
        ValuePair substDecl = null;
        for (int rawly = 0; rawly < 9; rawly++)
        {
            substDecl = importer.getDeclarations().findStyle(
                listState.getItems().get(rawly), null, importer.isMasterStylesMode());
            if (substDecl instanceof ShapeNode4)
            {
                LayeredAttributes textProps = ComponentLocator.cast(
                    substDecl, ShapeNode4.class).getGeometry();
                if (textProps != null && textProps.getCount() > 0)
                {
                    textProps.copyAttributesTo(listState.getFont().resolveList().getProperties()
                        .get(rawly).getAttributeStorage());
                }
            }
        }
    }

    /**
     * Consumes the level element's children until its end tag. list-level-properties go to
     * ListLevelParser, and text-properties are copied onto the level when they are not empty. Any
     * other child is skipped.
     */
    public static void readListProperties(
            ImportContext importer, ListState listState, ParagraphProperties6 levelProps, String levelName)
    {
        XmlReader reader = importer.getXmlReader();
        LayeredAttributes textProperties = null;

        while (reader.containsChild(levelName))
        {
            switch (attributeNames.indexOf(reader.getText()))
            {
                case 4:
                    ListLevelParser.parseListLevel(importer, levelProps);
                    break;

                case 5:
                    textProperties = TextStyleParser.parseTextProperties(importer, listState);
                    if (textProperties.getCount() > 0)
                    {
                        textProperties.copyAttributesTo(levelProps.getAttributeStorage());
                    }
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }


    /**
     * r is the style element's name and also the end tag for the child loop; wc is passed through
     * to addStyle.
     */
    public static void readListStyle(ImportContext importer, String r, boolean wc) throws Exception
    {
        ListState listState = new ListState();

        // Creates the list definition with argument 1. Every level lookup below goes through
        // resolveList on it.
        listState.setFont(importer.getDocument().getRelationships().createList(1));

        OdfStreamReader sr = importer.getXmlReader();
        sr.hasNextToken();
        // Name attributes are taken by readStyleName. consecutive-numbering is reported as
        // unsupported, and other attributes are ignored.
        while (sr.hasDeclaredAttributes())
        {
            if (!ImportContext.readStyleName(sr, listState))
            {
                if ("consecutive-numbering".equals(sr.getText()))
                {
                    importer.reportUnsupported(256,
                        false, Text2.format("text:{0}", r));
                }
            }
        }

        // An unnamed outline-style is given the name Outline.
        if (!StringUtils.hasText(listState.getName())
            && "outline-style".equals(r))
        {
            listState.setName("Outline");
        }

        int l = 0;
        XmlReader xr = importer.getXmlReader();
        ParagraphProperties6 prop = null;
        xr.hasNextToken();

        // Level 0 starts at 1 even if no level element sets a start value.
        listState.getFont().resolveList().getProperties().get(0).setLineSpacing(1);
        while (xr.containsChild(r))
        {
            String styleName = xr.getText();
            boolean isList = ("outline-level-style".equals(styleName)
                    || "list-level-style-number".equals(styleName)
                    || "list-level-style-bullet".equals(styleName)
                    || "list-level-style-image".equals(styleName));
            if (!isList)
            {
                xr.skipElement();
                continue;
            }

            xr = importer.getXmlReader();
            // The level attribute is 1-based and defaults to 1; for example, level 3 becomes index
            // 2. An index that fails isValidLevelCount is not applied but still increments l.
            int outLevel = CharUtil.parseInt(xr.findAttribute("level", "1")) - 1;
            xr.hasNextToken();

            if (ParagraphProperties6.isValidLevelCount(outLevel))
            {
                prop = listState.getFont().resolveList().getProperties().get(outLevel);

                switch (attributeNames.indexOf(xr.getText()))
                {
                    case 0:
                        readNumberFormat(importer, listState, prop, "outline-level-style");
                        readListProperties(importer, listState, prop, "outline-level-style");
                        break;

                    case 1:
                        readNumberFormat(importer, listState, prop, "list-level-style-number");
                        readListProperties(importer, listState, prop, "list-level-style-number");
                        break;

                    // Bullet levels use font code 23 and take their bullet text from bullet-char.
                    // Prefix, suffix and relative size are reported as unsupported.
                    case 2:
                        xr = importer.getXmlReader();
                        prop.setFontCode(23);
                        String bulletChar = "";

                        while (xr.hasDeclaredAttributes())
                        {
                            switch (attributeNames.indexOf(xr.getText()))
                            {
                                case 6:
                                    break;

                                case 9:
                                    styleName = xr.getPrefix();

                                    listState.getItems().set(prop.getLevelCount(), BorderMerger.decodeNameChars(styleName));
                                    break;

                                case 14:
                                    bulletChar = xr.getPrefix();
                                    break;

                                case 12:
                                case 11:
                                case 15:
                                    importer.reportUnsupported(
                                        256, false,
                                        "text:list-level-style-bullet");
                                    break;

                                default:
                                    importer.reportUnexpectedTag(
                                        "list-level-style-bullet", xr.getText());
                                    break;
                            }
                        }
                        prop.setFontName(bulletChar);
                        readListProperties(importer, listState, prop, "list-level-style-bullet");
                        break;

                    // Image levels become picture bullets. A drawing shape is filled from the
                    // element and registered with the document, and its index is stored on the
                    // level. The bullet text is a single fixed character. binary-data is reported,
                    // list-level-properties are parsed, and other children are skipped.
                    case 3:
                        xr = importer.getXmlReader();
                        prop.setFontCode(23);

                        DrawingShape shape = new DrawingShape(
                            importer.getDocument(), 75);
                        shape.set(4097, 0);
                        ChildParser.processObject(importer, shape, "list-level-style-image");

                        prop.setFontName(Text2.repeatChar('\uf0b7', 1));
                        prop.setStyleIndex(importer.getDocument().getRelationships().addPictureBullet(shape));

                        while (xr.containsChild("list-level-style-image"))
                        {
                            switch (attributeNames.indexOf(xr.getText()))
                            {
                                case 16:
                                    importer.reportUnsupported(
                                        256, true,
                                        "text:list-level-style-image");
                                    break;

                                case 4:
                                    ListLevelParser.parseListLevel(importer, prop);
                                    break;

                                default:
                                    xr.skipElement();
                                    break;
                            }
                        }
                        break;

                    default:
                        throw new IllegalStateException(
                            Text2.format("Unknown list level style: '{0}'", xr.getText()));
                }

                // When the list state has geometry, it is copied onto each applied level after
                // that level's own reading.
                if (listState.getGeometry() != null)
                {
                    listState.getGeometry().copyAttributesTo(prop.getAttributeStorage());
                }
            }
            l++;
        }

        // A style with exactly one level element gets outline level 0.
        if (l == 1)
        {
            listState.getFont().resolveList().setOutlineLevel(0);
        }

        // Resolves the collected level style names, then registers the finished style.
        applyLevelStyles(importer, listState);

        importer.getDeclarations().addStyle(listState, importer.isMasterStylesMode(), wc);
    }
}
