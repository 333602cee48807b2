/*
 * Reads a fonts element from the parser's token reader into the styles document, or skips the
 * whole element when the environment says to skip fonts. Each child is dispatched by its position
 * in fontKeys. defaultFonts writes its script attributes into the paragraph defaults. font builds
 * a RunProperties4 from its own children and adds it to the document's font table. Every other
 * child is skipped.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class FontTablePart {
    /**
     * readFonts switches on a name's position in this list: 0 is defaultFonts, 1 is font, 2–5 are
     * the default-font attributes, 6–12 are font children and 13–18 are signature parts. The
     * entries must keep their order.
     */
    public static final StringIndexMap fontKeys = new StringIndexMap("defaultFonts", "font", "ascii", "fareast", "h-ansi", "cs", "altName", "panose-1", "charset", "family", "notTrueType", "pitch", "sig", "usb-0", "usb-1", "usb-2", "usb-3", "csb-0", "csb-1");

    public static void readFonts(WordDocumentParser parser) {
        XmlTokenReader m = parser.getNumbering();
        int index;
        if (parser.getEnvironment().isSkipFonts()) {
            m.skipElement();
            return;
        }
        Document3 doc = parser.getStyles();
        while (m.containsChild("fonts")) {
            index = fontKeys.indexOf(m.getText());
            // Positions other than 0 and 1 are children that are not read.
            if (index != 0) {
                if (index != 1) {
                    m.skipElement();
                } else {
                    FontTable3 fontTable = doc.getAttributes();
                    // A font without a name attribute gets the empty string as its name.
                    RunProperties4 font = new RunProperties4(m.findAttribute("name", ""));
                    while (m.containsChild("font")) {
                        switch (fontKeys.indexOf(m.getText())) {
                            case 6:
                                font.setValue(m.findAttribute("val", null));
                                break;
                            case 7:
                                font.setPanose(ShapeIds.decodeBytes10(m.findAttribute("val", null)));
                                break;
                            case 8:
                                font.setCharset(ShapeIds.parseHex(m.findAttribute("val", null)));
                                break;
                            case 9:
                                font.setSpacing(ValueMaps.parseFontFamily(m.findAttribute("val", null)));
                                break;
                            case 10:
                                // notTrueType is stored inverted, so a true value makes the font
                                // not visible.
                                font.setVisible(!m.readBooleanValue());
                                break;
                            case 11:
                                font.setLevel(EnumParser.parseFontPitch(m.findAttribute("val", null)));
                                break;
                            case 12:
                                // The signature is six 4-byte slots. A missing usb-0…usb-3, csb-0
                                // or csb-1 leaves its slot zero. For example, csb-0 fills offsets
                                // 16–19.
                                font.setExtraData(new byte[24]);
                                while (m.hasDeclaredAttributes()) {
                                    int index2;
                                    String name = m.getPrefix();
                                    byte[] bytes = font.getExtraData();
                                    // each signature attribute fills its own 4-byte slot
                                    switch (fontKeys.indexOf(m.getText())) {
                                        case 13:
                                            index2 = 0;
                                            break;
                                        case 14:
                                            index2 = 4;
                                            break;
                                        case 15:
                                            index2 = 8;
                                            break;
                                        case 16:
                                            index2 = 12;
                                            break;
                                        case 17:
                                            index2 = 16;
                                            break;
                                        case 18:
                                            index2 = 20;
                                            break;
                                        default:
                                            // An attribute on sig outside the six known names
                                            // aborts the whole read.
                                            throw new IllegalArgumentException("Parameter name: " + m.getText());
                                    }
                                    ShapeIds.fillBytesReversed(name, bytes, index2);
                                }
                                break;
                            default:
                                m.skipElement();
                                break;
                        }
                    }
                    // The font is added after all its children are consumed, even if none of them
                    // matched a known name.
                    fontTable.addFont(font);
                }
            } else {
                // Only ascii, fareast, h-ansi and cs are stored, each under its own property id in
                // the paragraph defaults. Any other attribute is read past and ignored.
                while (m.hasDeclaredAttributes()) {
                    XmlReader at = parser.getNumbering();
                    TextProperties2 properties = parser.getStyles().getStyleAccess().getParagraphDefaults();
                    index = fontKeys.indexOf(at.getText());
                    if (index == 2) {
                        ShapeIds.writeOptionalAttr(properties, 230, at.getPrefix(), false);
                    } else if (index == 3) {
                        ShapeIds.writeOptionalAttr(properties, 235, at.getPrefix(), false);
                    } else if (index == 4) {
                        ShapeIds.writeOptionalAttr(properties, 240, at.getPrefix(), false);
                    } else if (index == 5) {
                        ShapeIds.writeOptionalAttr(properties, 270, at.getPrefix(), false);
                    }
                }
            }
        }
    }
}
