/*
 * Reads the document's font table part into the styles' font table. parseFonts opens the part
 * named by the styles cache and walks the children of fonts. For each font element it builds a
 * RunProperties4 from the name attribute, fills it from the child elements and adds it to the
 * table; other elements are skipped. Embedded font children go to parseEmbeddedFont, which loads
 * the related part's bytes and attaches them as an extension. popContext is reached only after the
 * part has been opened and read.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;

public final class FontTableParser {
    /**
     * One name table serves both element and attribute lookups: index 0 is the font element, 1 to
     * 11 are its child elements, and 12 to 17 are attributes of sig. Reordering the entries
     * changes which case each name reaches.
     */
    public static final StringIndexMap FONT_ATTRIBUTES = new StringIndexMap(
            "font",
            "altName",
            "panose1",
            "charset",
            "family",
            "notTrueType",
            "pitch",
            "sig",
            "embedRegular",
            "embedBold",
            "embedItalic",
            "embedBoldItalic",
            "usb0",
            "usb1",
            "usb2",
            "usb3",
            "csb0",
            "csb1");

    public static void parseFonts(DocumentParser documentParser) throws Exception {
        // A disabled environment skips the whole font table, so the table is left as it was.
        if (documentParser.getEnvironment().isDisabled()) {
            return;
        }

        RelationshipTypes fontsPart = documentParser.getStylesCache();
        XmlCursor builder = documentParser.openPart(fontsPart.fontTable());
        // A missing font table part is not an error: parsing stops here, and popContext is not
        // called.
        if (builder == null) {
            return;
        }

        FontTable3 fontTable = documentParser.getStyles().getAttributes();
        while (builder.containsChild("fonts")) {
            switch (FONT_ATTRIBUTES.indexOf(builder.getText())) {
                case 0:
                    XmlTokenReader fontReader = documentParser.getNumbering();
                    // The font is created with its name, or with an empty string when name is
                    // absent, before any child is read.
                    RunProperties4 font = new RunProperties4(fontReader.findAttribute("name", ""));
                    while (fontReader.containsChild("font")) {
                        switch (FONT_ATTRIBUTES.indexOf(fontReader.getText())) {
                            case 1:
                                font.setValue(fontReader.findAttribute("val", null));
                                break;

                            case 2:
                                font.setPanose(ShapeIds.decodeBytes10(fontReader.findAttribute("val", null)));
                                break;

                            case 3:
                                // A hex val sets the charset and ends this case. Only when val is
                                // absent or blank is characterSet read, used as the font name, and
                                // the document marked at least level 1 (characterSet is not in
                                // the first edition).
                                String characterName = fontReader.findAttribute("val", null);
                                if (StringUtils.hasText(characterName)) {
                                    font.setCharset(ShapeIds.parseHex(characterName));
                                    break;
                                }

                                characterName = fontReader.findAttribute("characterSet", "");
                                if (StringUtils.hasText(characterName)) {
                                    font.setFontName(characterName);
                                    documentParser.getBuilderFactory().ensureLevelOne();
                                }
                                break;

                            case 4:
                                font.setSpacing(EnumParser.parse(fontReader.findAttribute("val", null)));
                                break;

                            case 5:
                                font.setVisible(!fontReader.readBooleanValue());
                                break;

                            case 6:
                                font.setLevel(EnumParser.parseFontPitch(fontReader.findAttribute("val", null)));
                                break;

                            case 7:
                                // A new 24-byte buffer holds six 4-byte signature fields, and each
                                // attribute writes its value reversed at its own offset: usb0 to
                                // usb3 at 0, 4, 8 and 12, csb0 at 16 and csb1 at 20. A field whose
                                // attribute is missing keeps zero bytes.
                                font.setExtraData(new byte[24]);
                                while (fontReader.hasDeclaredAttributes()) {
                                    switch (FONT_ATTRIBUTES.indexOf(fontReader.getText())) {
                                        case 12:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 0);
                                            break;

                                        case 13:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 4);
                                            break;

                                        case 14:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 8);
                                            break;

                                        case 15:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 12);
                                            break;

                                        case 16:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 16);
                                            break;

                                        case 17:
                                            ShapeIds.fillBytesReversed(fontReader.getPrefix(), font.getExtraData(), 20);
                                            break;

                                        default:
                                            fontReader.getText();
                                            break;
                                    }
                                }
                                break;

                            // The four embed elements differ only in the flags value passed on: 0
                            // for regular, 1 for bold, 2 for italic and 3 for bold italic.
                            case 8:
                                parseEmbeddedFont(documentParser, fontReader, font, 0);
                                break;

                            case 9:
                                parseEmbeddedFont(documentParser, fontReader, font, 1);
                                break;

                            case 10:
                                parseEmbeddedFont(documentParser, fontReader, font, 2);
                                break;

                            case 11:
                                parseEmbeddedFont(documentParser, fontReader, font, 3);
                                break;

                            default:
                                // Child elements that are not recognised are skipped whole.
                                fontReader.skipElement();
                                break;
                        }
                    }

                    // The font is added only after all its children are read. A font element with
                    // no children still adds a font that carries only its name.
                    fontTable.addFont(font);
                    break;

                default:
                    builder.skipElement();
                    break;
            }
        }

        // Closes the context of the part opened above.
        documentParser.popContext();
    }

    public static void parseEmbeddedFont(DocumentParser documentParser, XmlTokenReader parser, RunProperties4 font, int flags) {
        // The id attribute names the related part whose bytes are loaded. When fontKey is present,
        // it is applied to those bytes before they are stored.
        String relationId = parser.findAttribute("id", null);
        String fontKeyString = parser.findAttribute("fontKey", null);
        boolean subsetting = parser.readBooleanOr("subsetted", false);

        byte[] data = documentParser.getPartBytes(relationId);
        if (fontKeyString != null) {
            FontObfuscation.obfuscateFont(data, fontKeyString);
        }

        // The bytes are interned through documentParser and added with a fixed 1, the caller's
        // flags and the subsetted flag, which defaults to false.
        font.addExtension(documentParser.internBytes(data), 1, flags, subsetting);
    }
}
