/*
 * Converts colours between text and Color2 in both directions. parseColor accepts a scheme form
 * such as "fill darken(128)", a bare name, six bare hex digits, or a '#' followed by six, three or
 * one hex digit. formatColor writes the reverse, so "line lighten(153)" parses and formats back to
 * the same text. Scheme colours travel inside a Color2 whose alpha is 239, with target, modifier
 * and amount in the red, green and blue slots. Both directions throw IllegalStateException on
 * values they cannot place.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ColorFormat {
    /**
     * Allows the three-digit short form and leaves the case of the hex digits as produced.
     */
    public static String toWordmlString(Color2 color) {
        return formatColor(color, true, false);
    }

    /**
     * Groups read by parseColor: 2 to 5 are the scheme form (3 target, 4 modifier, 5 amount), 6
     * six bare hex digits, 8 a leading name, 10 and 12 the digits after '#', and 13 '#' plus one
     * digit. Alternatives are tried in order, so "abcdef" is taken as hex by group 6, not as a
     * name by group 8.
     */
    public static RegexUtils colorPattern = new RegexUtils("^((([a-z]+) ([a-z]+)\\((\\d+)\\))|([0-9a-f]{6})|(([a-z]+).*)|(#([0-9a-f]{6}).*)|(#([0-9a-f]{3}).*)|(#[0-9a-f]))$", 66);
    /**
     * Positions 0 to 3 are scheme targets and 4 to 6 modifiers; parseColor rejects a name from the
     * wrong half, so "darken fill(5)" throws.
     */
    public static final StringIndexMap schemeNames = new StringIndexMap("fill", "lineOrFill", "line", "shadow", "darken", "lighten", "add");

    public static String unknownColorError(String colorDescription) {
        return Text2.format("Unknown color type encountered during WordML import - {0}.", colorDescription);
    }

    /**
     * Takes the first group with text in the order scheme, name, bare hex, then '#' with six,
     * three or one digit; if none has text the input is rejected.
     */
    public static Color2 parseColor(String s) {
        RegexMatch mainMatch = colorPattern.match(s);
        String schemeType = mainMatch.getGroups().getGroup(2).getText();
        String identifier = mainMatch.getGroups().getGroup(8).getText();
        String hex6 = mainMatch.getGroups().getGroup(6).getText();
        String hex7 = mainMatch.getGroups().getGroup(10).getText();
        String hex3 = mainMatch.getGroups().getGroup(12).getText();
        String hex1 = mainMatch.getGroups().getGroup(13).getText();
        if (StringUtils.hasText(schemeType)) {
            String target = mainMatch.getGroups().getGroup(3).getText();
            int targetType = 0;
            int fontSchemeType = schemeNames.indexOf(target);
            // Target positions 0 to 3 map to types 240 to 243, the same values formatColor turns
            // back into fill, lineOrFill, line and shadow.
            switch (fontSchemeType) {
                case 0:
                    targetType = 240;
                    break;
                case 1:
                    targetType = 241;
                    break;
                case 2:
                    targetType = 242;
                    break;
                case 3:
                    targetType = 243;
                    break;
                default:
                    throw new IllegalStateException(unknownColorError(s));
            }
            String modifier = mainMatch.getGroups().getGroup(4).getText();
            int targetModifier = 0;
            switch (schemeNames.indexOf(modifier)) {
                case 4:
                    targetModifier = 1;
                    break;
                case 5:
                    targetModifier = 2;
                    break;
                case 6:
                    targetModifier = 3;
                    break;
                default:
                    throw new IllegalStateException(unknownColorError(s));
            }
            String amountStr = mainMatch.getGroups().getGroup(5).getText();
            // Example: "fill add(20)" gives type 240, modifier 3 and amount 20.
            return new Color2(239, targetType, targetModifier, CharUtil.parseInt(amountStr));
        } else if (StringUtils.hasText(identifier)) {
            // These three names are checked before the general name lookup; "this" is also what
            // formatColor writes for a transparent colour.
            if ("window".equals(identifier)) {
                return Color2.TRANSLUCENT_NEAR_BLACK;
            }
            if ("windowText".equals(identifier)) {
                return Color2.WINDOW_TEXT;
            }
            return "this".equals(identifier) ? Color2.TRANSPARENT : ColorNames.parseColor(identifier);
        } else if (StringUtils.hasText(hex6)) {
            return ShapeIds.parseColor(hex6);
        } else {
            if (StringUtils.hasText(hex7)) {
                return ShapeIds.parseColor(hex7);
            }
            if (StringUtils.hasText(hex3)) {
                // Each digit is doubled, so "#a3f" becomes "aa33ff".
                StringBuilder hexString = new StringBuilder(6);
                for (int i = 0; i < hex3.length(); i++) {
                    char ch = hex3.charAt(i);
                    hexString.append(ch);
                    hexString.append(ch);
                }
                return ShapeIds.parseColor(hexString.toString());
            } else if (StringUtils.hasText(hex1)) {
                // A single digit fills only the last byte: "#7" becomes "000077".
                StringBuilder hexString2 = new StringBuilder(6);
                Formatter.appendNonNull(hexString2, "0000");
                StringBuilder tempSb = hexString2;
                tempSb.append(hex1.charAt(1));
                tempSb.append(hex1.charAt(1));
                return ShapeIds.parseColor(hexString2.toString());
            } else {
                throw new IllegalStateException(unknownColorError(s));
            }
        }
    }

    /**
     * Returns null for scheme types 244 and 247 and for system value 1, so callers must handle a
     * missing result; toUpper affects only the six-digit form.
     */
    public static String formatColor(Color2 color, boolean allowShort, boolean toUpper) {
        if (color.isTransparent()) {
            return "this";
        }
        // Alpha 239 marks a colour packed by parseColor: red holds the type, green the modifier
        // and blue the amount.
        if (color.alpha() == 239) {
            StringBuilder sB = new StringBuilder();
            if (color.red() >= 240) {
                switch (color.red()) {
                    case 240:
                        Formatter.appendNonNull(sB, "fill ");
                        break;
                    case 241:
                        Formatter.appendNonNull(sB, "lineOrFill ");
                        break;
                    case 242:
                        Formatter.appendNonNull(sB, "line ");
                        break;
                    case 243:
                        Formatter.appendNonNull(sB, "shadow ");
                        break;
                    case 244:
                    case 247:
                        return null;
                    default:
                        throw new IllegalStateException(exportError(color));
                }
                switch (color.green()) {
                    case 1:
                        Formatter.appendNonNull(sB, "darken");
                        break;
                    case 2:
                        Formatter.appendNonNull(sB, "lighten");
                        break;
                    case 3:
                        Formatter.appendNonNull(sB, "add");
                        break;
                    default:
                        throw new IllegalStateException(exportError(color));
                }
                // Appends the amount, so red 243, green 1, blue 64 gives "shadow darken(64)".
                Formatter.appendFormat(sB, "({0})", color.blue());
            } else {
                switch (color.red()) {
                    case 1:
                        return null;
                    case 17:
                        Formatter.appendNonNull(sB, "window");
                        break;
                    default:
                        throw new IllegalStateException(exportError(color));
                }
            }
            return sB.toString();
        }
        // A known name wins over any hex form; an empty result means no name matched.
        String res = ColorNames.colorName(color);
        if (!"".equals(res)) {
            return res;
        }
        // Only opaque colours whose every channel repeats its hex digit are shortened: red 0xAA,
        // green 0x33, blue 0xFF gives '#' followed by the digits a, 3 and f.
        if (allowShort && color.alpha() == 255 && isDoubledHex(color.red()) && isDoubledHex(color.green()) && isDoubledHex(color.blue())) {
            return Text2.format("#{0}{1}{2}", CharUtil.toHexDigit(color.red() % 16), CharUtil.toHexDigit(color.green() % 16), CharUtil.toHexDigit(color.blue() % 16));
        }
        String result = Text2.format("#{0}{1}{2}", app.core.StringUtil2.toHexByte(color.red()), app.core.StringUtil2.toHexByte(color.green()), app.core.StringUtil2.toHexByte(color.blue()));
        if (toUpper) {
            return result.toUpperCase();
        }
        return result;
    }

    /**
     * True when both hex digits of a byte agree: 170 (0xAA) gives 10 and 10, 171 (0xAB) gives 10
     * and 11.
     */
    public static boolean isDoubledHex(int c) {
        int hex = c / 16;
        return hex == c % 16;
    }

    public static String exportError(Color2 color) {
        return Text2.format("Unknown color type encountered during WordML export - {0}.", color.toString());
    }
}
