/*
 * Sorts characters into numbered line-breaking categories. charCategory compares a token against
 * an ordered series of character groups and returns the number of the first group that matches,
 * falling back to a Han check on the token's first character and then to 0. isKinsokuChar treats
 * six of those categories as kinsoku characters. classifyElement maps layout elements to
 * categories, using charCategory on the first character of text runs and fixed numbers for two
 * other element types.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Text2;
import app.core.CompareMode;

/**
 * Classifies characters for the Japanese line breaking rules.
 */
public final class JapaneseCharClassifier
{
    /**
     * Returns true for opening and closing brackets, exclamation and question marks, middle dots,
     * colons, semicolons, full stops and commas.
     */
    public static boolean isKinsokuChar(char ch)
    {
        // Examples: ASCII ',' falls in category 7 and '.' in category 6, so both give true; a
        // character in the hyphen group (3) gives false.
        int charType = JapaneseCharClassifier.charCategory(Character.toString(ch));
        switch (charType)
        {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * Determines the character category of an element; text runs without a known category give 25.
     */
    public static int classifyElement(Span2 element)
        throws Exception
    {
        // Node type 9217 is classified by its text only when the element is a TextRun3; any other
        // element of that type keeps 0.
        int nodeType = element.getType();
        int type = 0;
        switch (nodeType)
        {
            case 9217:
                if (ComponentLocator.tryCast(element, TextRun3.class) != null)
                {
                    // Only the first character of the run counts, and an empty run text makes
                    // charAt throw StringIndexOutOfBoundsException.
                    int category = charCategory(Character.toString(((TextRun3)element).getText().charAt(0)));
                    // A run whose first character matches no group gets 25, so a text run that is
                    // classified is never left at 0.
                    type = category == 0 ? 25 : category;
                }
                break;

            case 10754:
                type = 24;
                break;

            case 10782:
                // charCategory never returns 14, so this element type is the only source of that
                // category here.
                type = 14;
                break;
        }

        return type;
    }

    /**
     * Returns the category of the characters in the token, or 0 when none applies.
     */
    public static int charCategory(String token)
    {
        // Opening brackets.
        if (containsAny("\u2018\u201c\uff08\u3014\uff3b\uff5b\u3008\u300a\u300c\u300e\u3010\uff5f\u3018\u3016\u00ab\u301d", token))
        {
            // The checks run in this order and the first match wins, so a token is never given two
            // categories.
            return 1;
        }
        // Closing brackets.
        else if (containsAny("\u2019\u201d\uff09\u3015\uff3d\uff5d\u3009\u300b\u300d\u300f\u3011\uff60\u3019\u3017\u00bb\u301f", token))
        {
            return 2;
        }
        // Hyphens and dashes.
        else if (containsAny("\u2010\u301c\u30a0\u2013", token))
        {
            return 3;
        }
        // Exclamation and question marks.
        else if (containsAny("\uff01\uff1f\u203c\u2047\u2048\u2049", token))
        {
            return 4;
        }
        // Middle dot, colon and semicolon.
        else if (containsAny("\u30fb\uff1a\uff1b", token))
        {
            return 5;
        }
        // Full stops.
        else if (containsAny("\u3002\uff0e.", token))
        {
            return 6;
        }
        // Commas.
        else if (containsAny("\u3001\uff0c,", token))
        {
            return 7;
        }
        // Dashes, ellipses and vertical repeat marks.
        else if (containsAny("\u2014\u2026\u2025\u3033\u3034\u3035", token))
        {
            return 8;
        }
        // Iteration marks.
        else if (containsAny("\u30fd\u30fe\u309d\u309e\u3005\u303b", token))
        {
            return 9;
        }
        // Prolonged sound mark.
        else if (containsAny("\u30fc", token))
        {
            return 10;
        }
        // Small kana.
        else if (containsAny("\u3041\u3043\u3045\u3047\u3049\u30a1\u30a3\u30a5\u30a7\u30a9\u3063\u3083\u3085\u3087\u308e\u3095\u3096\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u31f0\u31f1\u31f2\u31f3\u31f4\u31f5\u31f6\u31f7\u31f8\u31f9\u31fa\u31fb\u31fc\u31fd\u31fe\u31ff\u31f7\u309a", token))
        {
            return 11;
        }
        // Currency and number signs.
        else if (containsAny("\uffe5\uff04\uffe1\uff03\u20ac\u2116", token))
        {
            return 12;
        }
        // Units, degree, percent and similar symbols.
        else if (containsAny("\u00b0\u2032\u2033\u2103\uffe0\uff05\u2030\u33cb\u2113\u3303\u330d\u3314\u3318\u3322\u3323\u3326\u3327\u332b\u3336\u333b\u3349\u334a\u334d\u3351\u3357\u338e\u338f\u339c\u339d\u339e\u33a1\u33c4", token))
        {
            return 13;
        }
        // Hiragana.
        else if (containsAny("\u3042\u3044\u3046\u3048\u304a\u304b\u304c\u304d\u304e\u304f\u3050\u3051\u3052\u3053\u3054\u3055\u3056\u3057\u3058\u3059\u305a\u305b\u305c\u305d\u305e\u305f\u3060\u3061\u3062\u3064\u3065\u3066\u3067\u3068\u3069\u306a\u306b\u306c\u306d\u306e\u306f\u3070\u3071\u3072\u3073\u3074\u3075\u3076\u3077\u3078\u3079\u307a\u307b\u307c\u307d\u307e\u307f\u3080\u3081\u3082\u3084\u3086\u3088\u3089\u308a\u308b\u308c\u308d\u308f\u3090\u3091\u3092\u3093\u3094\u304b\u309a\u304d\u309a\u304f\u309a\u3051\u309a\u3053\u309a", token))
        {
            return 15;
        }
        // Katakana.
        else if (containsAny("\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ac\u30ad\u30ae\u30af\u30b0\u30b1\u30b2\u30b3\u30b4\u30b5\u30b6\u30b7\u30b8\u30b9\u30ba\u30bb\u30bc\u30bd\u30be\u30bf\u30c0\u30c1\u30c2\u30c4\u30c5\u30c6\u30c7\u30c8\u30c9\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d0\u30d1\u30d2\u30d3\u30d4\u30d5\u30d6\u30d7\u30d8\u30d9\u30da\u30db\u30dc\u30dd\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f0\u30f1\u30f2\u30f3\u30f4\u30ab\u309a\u30ad\u309a\u30af\u309a\u30b1\u309a\u30b3\u309a\u30bb\u309a\u30c4\u309a\u30c8\u309a\u30f7\u30f8\u30f9\u30fa", token))
        {
            return 16;
        }
        else if (CjkCharUtil.isHan(token.charAt(0)))
        {
            return 17;
        }

        // Tokens that match no group and whose first character is not Han give 0.
        return 0;
    }

    /**
     * With the arguments in this order, the search looks for the whole token inside the group
     * string, so a single-character token matches when that character is one of the group's
     * characters.
     */
    public static boolean containsAny(String chars, String token)
    {
        // Matching uses CompareMode.ORDINAL.
        return Text2.indexOfByMode(chars, token, CompareMode.ORDINAL) >= 0;
    }
}
