/*
 * Reads a font-face-decls element during import. For each font-face child it collects the family,
 * name, generic family, pitch and charset. Other known attributes are reported as unsupported and
 * unknown ones as unexpected, then child elements are reported or skipped. A face with a name
 * becomes a RunProperties4 added to the document's fonts, and the name is mapped to its family in
 * the importer's extra attributes. Every loop advances the XmlReader returned by
 * importer.getXmlReader(), so a face's attributes are read before its children.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class FontFaceReader
{
    /**
     * The switch depends on these positions: indices 0 to 4 are the handled names and 5 to 37 are
     * only reported. Reordering the array changes which case each attribute reaches.
     */
    public static final StringIndexMap fontFaceAttributeNames;

    public static void readFontFaceDecls(ImportContext importer)
    {
        XmlReader reader = importer.getXmlReader();
        // Walks the children of font-face-decls; children other than font-face are skipped.
        while (reader.containsChild("font-face-decls"))
        {
            String attributeName = reader.getText();
            if ("font-face".equals(attributeName))
            {
                String symbol = null;
                String attributeValue = null;
                String pitch = null;
                String genericFamily = null;
                String fontFamily = null;
                String charset = null;

                // Walks the current element's attributes. getText gives the attribute name and
                // getPrefix is used as its value.
                XmlReader xsvProcessor = importer.getXmlReader();
                while (xsvProcessor.hasDeclaredAttributes())
                {
                    // The value is read before the switch so every case can use it.
                    attributeValue = xsvProcessor.getPrefix();
                    int attributeIndex = fontFaceAttributeNames.indexOf(xsvProcessor.getText());
                    switch (attributeIndex)
                    {
                        case 0:
                            // Quotes are removed and only the first comma-separated family is
                            // kept, after the space character is stripped from it. For example,
                            // 'Foo', serif becomes Foo, serif, which splits into Foo and a second
                            // part that is dropped.
                            String fontName = xsvProcessor.getPrefix();
                            fontName = fontName.replace("'", "");
                            String[] names = Text2.splitOnChar(fontName, ',');
                            if (names.length > 0)
                            {
                                fontFamily = Text2.stripChar(names[0], (char) 0x20);
                            }
                            else 
                            {
                                // If the split yields no parts, the family is reset to null.
                                fontFamily = null;
                            }

                            break;

                        case 1:
                            symbol = attributeValue;
                            break;

                        case 2:
                            genericFamily = attributeValue;
                            break;

                        case 3:
                            pitch = attributeValue;
                            break;

                        case 4:
                            // The charset is kept even though it is reported as unsupported;
                            // later, only x-symbol has an effect.
                            importer.reportUnsupported(256, false, "style:font-face");
                            charset = attributeValue;
                            break;

                        // Every index from 5 to 37 has its own case. Each one reports with the
                        // same code and element name and has no other effect.
                        case 37:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 18:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 5:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 33:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 32:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 31:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 9:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 6:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 14:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 36:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 11:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 34:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 21:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 29:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 27:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 22:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 35:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 30:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 20:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 10:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 25:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 16:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 24:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 26:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 12:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 13:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 8:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 17:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 15:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 23:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 19:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 28:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        case 7:
                            importer.reportUnsupported(256, false, "style:font-face");
                            break;

                        // Reached for any other index, as for an attribute name not in the table.
                        default:
                            importer.reportUnexpectedTag("font-face", xsvProcessor.getText());
                            break;
                    }

                }
                // Children of the font-face: definition-src and font-face-src are reported as
                // unsupported with the flag set to true, and any other child is skipped.
                // attributeValue is reused here to hold the child's name.
                XmlReader childReader = importer.getXmlReader();
                while (childReader.containsChild("font-face"))
                {
                    attributeValue = childReader.getText();
                    if ("definition-src".equals(attributeValue) || "font-face-src".equals(attributeValue))
                    {
                        importer.reportUnsupported(256, true, "style:font-face");
                    }
                    else
                    {
                        importer.getXmlReader().skipElement();
                    }
                }

                // A face without a name attribute is dropped entirely.
                if (symbol != null)
                {
                    // The first face with a given name sets the extra-attributes entry, and the
                    // stored family may be null.
                    if (!importer.getExtraAttributes().containsKey(symbol))
                    {
                        DictionaryUtil.addUnique(importer.getExtraAttributes(), symbol, fontFamily);
                    }

                    // With no usable family, the name stands in as the font's family.
                    if (!StringUtils.hasText(fontFamily))
                    {
                        fontFamily = symbol;
                    }

                    RunProperties4 properties = new RunProperties4(fontFamily);
                    if (StringUtils.hasText(genericFamily))
                    {
                        // Generic family and pitch are turned into spacing and level codes through
                        // ShapeNames, and only when they are non-empty.
                        properties.setSpacing(ShapeNames.fontFamilyCode(genericFamily));
                    }

                    if (StringUtils.hasText(pitch))
                    {
                        properties.setLevel(ShapeNames.columnWidthCode(pitch));
                    }

                    // Charset x-symbol sets charset 2; any other charset value has no effect.
                    if ("x-symbol".equals(charset))
                    {
                        properties.setCharset(2);
                    }

                    // A font entry is added for every named face, even when the name was already
                    // in the extra-attributes map.
                    importer.getDocument().getAttributes().addFont(properties);
                }

            }
            else
            {
                // Non-font-face children of the declarations are skipped without a report.
                reader.skipElement();
            }
        }
    }

    static 
    {
        // Attribute names are matched without namespace prefixes; the index of each name here is
        // its case number in the switch.
        fontFaceAttributeNames = new StringIndexMap(
            new String[] {"font-family", "name", "font-family-generic", "font-pitch", "font-charset", "font-adornments", "accent-height", "alphabetic", "ascent", "bbox", "cap-height", "descent", "font-size", "font-stretch", "font-style", "font-variant", "font-weight", "hanging", "ideographic", 
					"mathematical", 
					"overline-position", 
					"overline-thickness", 
					"panose-1", 
					"slope", 
					"stemh", 
					"stemv", 
					"strikethrough-position", 
					"strikethrough-thickness", 
					"underline-position", 
					"underline-thickness", 
					"unicode-range", 
					"units-per-em", 
					"v-alphabetic", 
					"v-hanging", 
					"v-ideographic", 
					"v-mathematical", 
					"widths", 
					"x-height"});
    }
}
