/*
 * Turns the attributes of a style:text-properties element into local values on a TextProperties2.
 * Each attribute name is looked up in textPropertyNames; indices 71 to 83 are handled by a first
 * switch, and every other index, including names not in the map, falls to a second one. Language
 * and country parts, underline settings and rotation flags are only collected during the loop and
 * written to the result after it, and a rotation entry created by beginEntry raises the importer's
 * depth. The font size is read up front so text-position can be resolved in any attribute order.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

/**
 * Reads the attributes of a {@code style:text-properties} element into a
 * {@link TextProperties2}.
 */
public final class TextStyleParser {

    /**
     * Attribute names of {@code style:text-properties}; the index of a name
     * is the case label that handles it in {@link #parseTextProperties}.
     */
    public static final StringIndexMap textPropertyNames =
            new StringIndexMap(
                    "hyphenate",
                    "text-transform",
                    "color",
                    "text-outline",
                    "text-line-through-type",
                    "text-line-through-style",
                    "text-position",
                    "language",
                    "country",
                    "language-asian",
                    "country-asian",
                    "language-complex",
                    "country-complex",
                    "background-color",
                    "letter-spacing",
                    "display",
                    "text-blinking",
                    "text-scale",
                    "text-shadow",
                    "text-underline-width",
                    "text-underline-style",
                    "text-underline-type",
                    "text-underline-mode",
                    "text-underline-color",
                    "text-rotation-scale",
                    "text-rotation-angle",
                    "use-window-font-color",
                    "letter-kerning",
                    "font-size-asian",
                    "font-family",
                    "hyphenation-push-char-count",
                    "hyphenation-remain-char-count",
                    "script",
                    "font-charset",
                    "font-charset-asian",
                    "font-charset-complex",
                    "font-family-asian",
                    "font-family-complex",
                    "font-family-generic",
                    "font-family-generic-asian",
                    "font-family-generic-complex",
                    "font-pitch",
                    "font-pitch-asian",
                    "font-pitch-complex",
                    "font-size-rel",
                    "font-size-rel-asian",
                    "font-size-rel-complex",
                    "font-style-name",
                    "font-style-name-asian",
                    "font-style-name-complex",
                    "rfc-language-tag",
                    "rfc-language-tag-asian",
                    "rfc-language-tag-complex",
                    "script-asian",
                    "script-complex",
                    "script-type",
                    "text-combine",
                    "text-combine-end-char",
                    "text-combine-start-char",
                    "text-emphasize",
                    "text-line-through-color",
                    "text-line-through-mode",
                    "text-line-through-text",
                    "text-line-through-text-style",
                    "text-line-through-width",
                    "text-overline-color",
                    "text-overline-mode",
                    "text-overline-style",
                    "text-overline-type",
                    "text-overline-width",
                    "condition",
                    "font-variant",
                    "font-name",
                    "font-name-complex",
                    "font-name-asian",
                    "font-size",
                    "font-size-complex",
                    "font-weight",
                    "font-weight-asian",
                    "font-weight-complex",
                    "font-style",
                    "font-style-asian",
                    "font-style-complex",
                    "font-relief");

    /**
     * Creates an {@link ItemState} at the importer's current depth and
     * increments that depth.
     */
    public static ItemState beginEntry(ImportContext importer) {
        // The entry records the depth before the increment: with depth 2 the entry gets level 2
        // and the importer moves to 3. parseTextProperties calls this at most once per element
        // because it keeps the entry in border.
        ItemState entry = new ItemState();
        entry.setLevel(importer.getDepth());
        importer.setDepth(importer.getDepth() + 1);
        return entry;
    }

    /**
     * Parses a {@code style:text-properties} element.
     */
    public static TextProperties2 parseTextProperties(
            ImportContext importer,
            ShapeNode4 node) {
        // Besides the returned set, hyphenate, use-window-font-color and text-rotation-angle also
        // write to node directly.
        XmlReader reader = importer.getXmlReader();
        TextProperties2 dst = new TextProperties2();
        // Font size used to resolve text-position; percentages fall back to 10pt.
        String fontSize = reader.findAttribute("font-size", "10pt");
        // Read ahead of the attribute loop so text-position can use it whatever order the
        // attributes come in.
        int fontSizePixels = LengthUnits.parseLengthPixels(
                fontSize.endsWith("%") ? "10pt" : fontSize);

        // Created lazily by the rotation attributes and stored under 780 only if one of them
        // needed it.
        ItemState border = null;

        // Collected per script and joined by putJoinedValue after the loop, since language and
        // country arrive as separate attributes in any order.
        String language = "";
        String country = "";
        String languageCjk = "";
        String countryCjk = "";
        String languageCtl = "";
        String countryCtl = "";
        // Underline width, type and mode are kept until the end because borderStyleIndex needs
        // them together.
        String underlineWidth = "";
        String borderStyle = "";
        String lastTransform = "";
        String value = "";

        reader.hasNextToken();
        while (reader.hasDeclaredAttributes()) {
            // value is saved here and restored at the end of each pass, so after the loop it still
            // holds only a text-underline-style value, whose case skips the restore; with none it
            // stays empty.
            String previousValue = value;
            value = reader.getPrefix();
            boolean handled = false;
            StringIndexMap names = textPropertyNames;
            int token = names.indexOf(importer.getXmlReader().getText());
            // handled stays false for every index outside 71 to 83, which sends that attribute to
            // the second switch.
            switch (token) {
                case 71:
                    // Only small-caps sets a value; other variants are dropped without a report.
                    if ("small-caps".equals(value)) {
                        dst.setLocal(110, BoolEx.TRUE);
                    }
                    handled = true;
                    break;
                case 72:
                    // Font names are resolved through the importer's extra attributes; an empty
                    // result leaves the fonts unchanged. The ASCII name is also copied to the
                    // complex font.
                    String ffAscii = CacheUtil.resolve(
                            importer.getExtraAttributes(), value);
                    if (StringUtils.hasText(ffAscii)) {
                        dst.setAsciiFontName(ffAscii);
                        dst.setComplexFont(dst.getAsciiFontName());
                    }
                    handled = true;
                    break;
                case 73:
                    String ffHigher = CacheUtil.resolve(
                            importer.getExtraAttributes(), value);
                    if (StringUtils.hasText(ffHigher)) {
                        dst.setHAnsiFontName(ffHigher);
                    }
                    handled = true;
                    break;
                case 74:
                    String ffEa = CacheUtil.resolve(
                            importer.getExtraAttributes(), value);
                    if (StringUtils.hasText(ffEa)) {
                        dst.setEastAsiaFont(ffEa);
                    }
                    handled = true;
                    break;
                case 83:
                    // Only engraved and embossed set a value; any other relief is ignored.
                    if ("engraved".equals(value)) {
                        dst.setLocal(180, BoolEx.TRUE);
                        handled = true;
                        break;
                    }
                    if ("embossed".equals(value)) {
                        dst.setLocal(170, BoolEx.TRUE);
                    }
                    handled = true;
                    break;
                case 75:
                    LengthUnits.applyLength(value, node, dst, 190);
                    handled = true;
                    break;
                case 76:
                    LengthUnits.applyLength(value, node, dst, 350);
                    handled = true;
                    break;
                case 77:
                    dst.setLocal(60, BorderMerger.parseFontWeight(importer, value));
                    handled = true;
                    break;
                case 79:
                    dst.setLocal(250, BorderMerger.parseFontWeight(importer, value));
                    handled = true;
                    break;
                case 80:
                    // Oblique is reported as unsupported but still parsed and stored like other
                    // styles.
                    if ("oblique".equals(value)) {
                        importer.reportUnsupportedValue(
                                "style:text-properties",
                                "fo:font-style", value);
                    }
                    dst.setLocal(70, BorderMerger.parseFontStyle(value));
                    handled = true;
                    break;
                case 82:
                    dst.setLocal(260, BorderMerger.parseFontStyle(value));
                    handled = true;
                    break;
                case 81:
                // The Asian weight and style are only reported; nothing is stored for them.
                case 78:
                    importer.reportUnsupported(
                            256, false,
                            "style:text-properties");
                    handled = true;
                    break;
                default:
                    handled = false;
            }

            if (!handled) {
                switch (names.indexOf(reader.getText())) {
                    // Only a paragraph node without a label updates the layout setting; key 1410
                    // gets the negated flag only if the node has no local value yet, so an earlier
                    // value is kept.
                    case 0: {
                        DocumentSettings2 settings =
                                importer.getDocument().getLists();
                        boolean hyphen = "true".equals(value);
                        if ("paragraph".equals(node.getName())
                                && node.getLabel() == null) {
                            settings.layoutSettings.setHidden(hyphen);
                        }
                        if (node.getProperties().getLocal(1410) == null) {
                            node.getProperties().setLocal(1410, !hyphen);
                        }
                        break;
                    }
                    case 1:
                        // Only uppercase is stored; none and capitalize are reported, and other
                        // values such as lowercase are dropped without a report.
                        if ("uppercase".equals(value)) {
                            dst.setLocal(120, BoolEx.TRUE);
                            break;
                        }
                        if ("none".equals(value) || "capitalize".equals(value)) {
                            importer.reportUnsupportedValue(
                                    "style:text-properties",
                                    "fo:text-transform",
                                    importer.getXmlReader().getPrefix());
                        }
                        break;
                    case 2:
                        // Parsed by BorderMerger.parseColor, the same way as the underline colour.
                        dst.setLocal(160, BorderMerger.parseColor(value));
                        break;
                    case 3:
                        // Only true sets the outline; false leaves it unset.
                        if ("true".equals(value)) {
                            dst.setLocal(90, BoolEx.TRUE);
                        }
                        break;
                    case 4:
                        // Type and style both write key 80 for single or solid, and style none
                        // writes false there, so whichever attribute comes later decides; double
                        // sets its own key.
                        if ("double".equals(value)) {
                            dst.setLocal(300, BoolEx.TRUE);
                        }
                        if ("single".equals(value)) {
                            dst.setLocal(80, BoolEx.TRUE);
                        }
                        break;
                    case 5:
                        if ("solid".equals(value)) {
                            dst.setLocal(80, BoolEx.TRUE);
                            break;
                        }
                        if ("none".equals(value)) {
                            dst.setLocal(80, BoolEx.FALSE);
                            break;
                        }
                        importer.reportUnsupportedValue(
                                "style:text-properties",
                                "style:text-line-through-style",
                                importer.getXmlReader().getPrefix());
                        break;
                    case 6:
                        // Key 210 is set only when a script position can be derived; the offset
                        // percentage is always stored, resolved against fontSizePixels.
                        if (StringUtils.hasText(
                                BorderMerger.getScriptPosition(value))) {
                            dst.setLocal(210, ShapeNames.scriptPositionCode(value));
                        }
                        dst.setLocal(200,
                                BorderMerger.parsePercentOf(value, fontSizePixels));
                        break;
                    case 7:
                        language = value;
                        break;
                    case 8:
                        country = value;
                        break;
                    case 9:
                        languageCjk = value;
                        break;
                    case 10:
                        countryCjk = value;
                        break;
                    case 11:
                        languageCtl = value;
                        break;
                    case 12:
                        countryCtl = value;
                        break;
                    case 13:
                        // Merges the colour into any attributes already under 370 instead of
                        // replacing them.
                        InheritableAttributes border_attrs =
                                (InheritableAttributes) dst.getOrDefault(370);
                        dst.setLocal(370,
                                BorderMerger.setBackgroundColor(value, border_attrs));
                        break;
                    case 14:
                        // normal gives 0; any other length is converted by toIntCentimeters.
                        int ls = 0;
                        if (!"normal".equals(value)) {
                            ls = LengthUnits.toIntCentimeters(value);
                        }
                        dst.setLocal(150, ls);
                        break;
                    case 15:
                        // none and true map to opposite flags; any other value leaves key 130
                        // unset.
                        if ("none".equals(value)) {
                            dst.setLocal(130, BoolEx.TRUE);
                        }
                        if ("true".equals(value)) {
                            dst.setLocal(130, BoolEx.FALSE);
                        }
                        break;
                    case 16:
                        // Only true sets blinking, to the value 2.
                        if ("true".equals(value)) {
                            dst.setLocal(310, 2);
                        }
                        break;
                    case 17:
                        // The percent sign is stripped first, so 150% is parsed as 150.
                        dst.setLocal(290, CharUtil.parseScale(value.replace("%", "")));
                        break;
                    case 18:
                        if (!"none".equals(value)) {
                            dst.setLocal(100, BoolEx.TRUE);
                        }
                        break;
                    case 19:
                        // Widths other than bold and thick are reported but still kept for the
                        // final underline index.
                        if (!("bold".equals(value) || "thick".equals(value))) {
                            importer.reportUnsupportedValue(
                                    "style:text-properties",
                                    "text-underline-width",
                                    value);
                        }
                        underlineWidth = value;
                        break;
                    case 20:
                        // The text-underline-style value is kept in value for use after the loop.
                        continue;
                    case 21:
                        // Type and mode are held until after the loop; only their last occurrence
                        // counts.
                        borderStyle = value;
                        break;
                    case 22:
                        lastTransform = value;
                        break;
                    case 23:
                        // font-color means no explicit underline colour is stored.
                        if (!"font-color".equals(value)) {
                            dst.setLocal(450, BorderMerger.parseColor(value));
                        }
                        break;
                    case 24:
                        // Only line-height locks the rotation entry, creating it if no earlier
                        // rotation attribute did.
                        if ("line-height".equals(importer.getXmlReader().getPrefix())) {
                            if (border == null) {
                                border = beginEntry(importer);
                            }
                            border.setLocked(true);
                        }
                        break;
                    case 25: {
                        // Java's remainder keeps the sign: 90 and -270 count as vertical, while
                        // 270 and -90 do not.
                        int angle = CharUtil.parseDegrees(value) % 360;
                        boolean vertical = angle >= 45 && angle < 180
                                || angle >= -315 && angle < -180;
                        if (vertical) {
                            if (border == null) {
                                border = beginEntry(importer);
                            }
                            border.setActive(true);
                        }
                        // The direction is taken from the raw angle only when no rotation entry
                        // exists, whether from this angle or an earlier text-rotation-scale.
                        if (border == null) {
                            node.setIndex(ShapeNames.rotationDirection(
                                    importer.getXmlReader().getPrefix()));
                        }
                        break;
                    }
                    case 26:
                        // Any value other than true turns visibility off.
                        node.setVisible("true".equals(value));
                        break;
                    case 27:
                        // Only true sets kerning, to the value 3.
                        if ("true".equals(value)) {
                            dst.setLocal(220, 3);
                        }
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                        // Names 28 to 70 are recognized but only reported as unsupported, once per
                        // attribute.
                        importer.reportUnsupported(
                                256, false,
                                "style:text-properties");
                        break;
                    default:
                        // Names missing from the map end here and are reported with their
                        // attribute name.
                        importer.reportUnexpectedTag(
                                "style:text-properties",
                                reader.getText());
                }
            }
            value = previousValue;
        }

        if (border != null) {
            // Written once after the loop so the locked and active flags set by either rotation
            // attribute end up in one entry.
            dst.setLocal(780, border);
        }

        // Keys 380, 390 and 340 get the default, Asian and complex language tags; an empty
        // language leaves its key unset.
        putJoinedValue(dst, 380, language, country);
        putJoinedValue(dst, 390, languageCjk, countryCjk);
        putJoinedValue(dst, 340, languageCtl, countryCtl);

        // The underline index is computed only if an underline style was seen, the mode is
        // skip-white-space or the width is thick; a type alone stores nothing under 140.
        if (StringUtils.hasText(value)
                || "skip-white-space".equals(lastTransform)
                || "thick".equals(underlineWidth)) {
            // borderStyleIndex receives style, width, mode and type in that order.
            int idx = ShapeNames.borderStyleIndex(
                    value, underlineWidth, lastTransform, borderStyle);
            dst.setLocal(140, idx);
        }
        return dst;
    }

    /**
     * Attaches a joined language tag (e.g. {@code "en-US"}) to the
     * {@code dst} text-properties if the language is present.
     */
    public static void putJoinedValue(
            TextProperties2 dst,
            int type,
            String language,
            String country) {
        // A country without a language is ignored; en with US is formatted to en-US before lookup,
        // while en alone is looked up directly.
        if (StringUtils.hasText(language)) {
            if (StringUtils.hasText(country)) {
                int code = ShapeNames.languageCodeOf(
                        Text2.format("{0}-{1}", language, country));
                dst.setLocal(type, code);
            } else {
                dst.setLocal(type, ShapeNames.languageCodeOf(language));
            }
        }
    }
}
