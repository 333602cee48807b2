/*
 * Helpers for math text styling: whitespace collapsing, length parsing, and a two-way mapping
 * between style names and (weight, family) pairs. The static block fills the shared styles map at
 * class load. Each registered pair fed to styleName gives back its own name; for example, (1, 1)
 * maps to bold-script and back.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DictionaryUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.HashMap;

public final class MathFonts {
    public static HashMap<String, IntPair> styles = new HashMap<>();

    public static String collapseWhitespace(String text) {
        StringBuilder buf = new StringBuilder(text.length());
        // Starting as if just after whitespace, with an empty buffer, drops leading blanks. A
        // space is emitted only before the next non-blank, so trailing blanks vanish too: "  a \n
        // b " gives "a b".
        boolean space = true;
        int pos = 0;

        while (pos < text.length()) {
            char c = text.charAt(pos);
            boolean isSpace = c == ' ' || c == '\t' || c == '\r' || c == '\n';
            if (!isSpace) {
                if (space && buf.length() > 0) {
                    buf.append(' ');
                }

                buf.append(c);
            }

            space = isSpace;
            ++pos;
        }

        return buf.toString();
    }

    public static String styleName(int weight, int style) {
        String name;
        switch (style) {
            case 1:
                name = weight == 1 ? "bold-script" : "script";
                break;
            case 2:
                name = weight == 1 ? "bold-fraktur" : "fraktur";
                break;
            case 3:
                // Weight is ignored for double-struck and monospace.
                name = "double-struck";
                break;
            case 4:
                // Family 4 picks one of four sans-serif variants by weight; weights outside 0 to 3
                // fall back to plain sans-serif.
                switch (weight) {
                    case 0:
                        name = "sans-serif";
                        break;
                    case 1:
                        name = "bold-sans-serif";
                        break;
                    case 2:
                        name = "sans-serif-italic";
                        break;
                    case 3:
                        name = "sans-serif-bold-italic";
                        break;
                    default:
                        name = "sans-serif";
                }
                break;
            case 5:
                name = "monospace";
                break;
            // Any family other than 1 to 5, including 0, uses the plain weight names.
            default:
                switch (weight) {
                    case 1:
                        name = "bold";
                        break;
                    case 2:
                        name = "italic";
                        break;
                    case 3:
                        name = "bold-italic";
                        break;
                    default:
                        name = "normal";
                }
        }

        return name;
    }

    public static boolean matchesStyle(String style, boolean isBold, boolean isItalic) {
        if (isBold) {
            return Text2.equalsNullSafe(style, isItalic ? "bold-italic" : "bold");
        } else {
            // Without bold, isItalic is ignored and both normal and italic match.
            return "normal".equals(style) || "italic".equals(style);
        }
    }

    public static void registerStyle(String name, int weight, int family) {
        DictionaryUtil.addUnique(styles, name, new IntPair(weight, family));
    }

    public static IntPair lookupStyle(String name) {
        NodeCursor result = new NodeCursor<>(null);
        HashMap dictionary = styles;
        // A null or unregistered name yields null instead of a pair.
        if (name != null && dictionary.containsKey(name)) {
            result.setValue(dictionary.get(name));
            return (IntPair) result.getValue();
        } else {
            return null;
        }
    }

    public static double parseLength(String value) {
        // The number may be signed and decimal, and the unit is optional but discarded, so "2.5em"
        // and "2.5pt" both give 2.5.
        RegexMatch m = (new RegexUtils("^(-?[0-9]*\\.?[0-9]*)(em|ex|px|in|cm|mm|pt|pc|%)?$")).match(Text2.stripWhitespace(value));
        if (m.isFound() && m.getGroups().getGroupCount() >= 2) {
            double result = CharUtil.parseDouble(m.getGroups().getGroup(1).getText());
            if (!Double.isNaN(result)) {
                return result;
            }
        }

        // Input the pattern rejects, or a parsed NaN, falls back to 1.0; "wide" is one example.
        return 1.0D;
    }

    static {
        registerStyle("normal", 0, 0);
        registerStyle("bold", 1, 0);
        registerStyle("italic", 2, 0);
        registerStyle("bold-italic", 3, 0);
        registerStyle("script", 2, 1);
        registerStyle("bold-script", 1, 1);
        registerStyle("fraktur", 2, 2);
        registerStyle("bold-fraktur", 1, 2);
        registerStyle("sans-serif", 0, 4);
        registerStyle("bold-sans-serif", 1, 4);
        registerStyle("sans-serif-italic", 2, 4);
        registerStyle("sans-serif-bold-italic", 3, 4);
        registerStyle("double-struck", 2, 3);
        registerStyle("monospace", 2, 5);
    }
}
