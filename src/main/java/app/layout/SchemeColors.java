/*
 * Maps theme color slots 0 to 15 to their short names and back. schemeIndex also accepts long
 * aliases such as hyperlink or background1, and schemeIndex(schemeName(i)) returns i for every
 * valid slot.
 */
package app.layout;

import app.core.StringIndexMap;

public final class SchemeColors {
    public static final StringIndexMap schemeAliases = new StringIndexMap("accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "dk1", "dk2", "folHlink", "followedHyperlink", "hlink", "hyperlink", "lt1", "light1", "lt2", "light2", "tx1", "text1", "text2", "tx2", "bg1", "background1", "bg2", "background2");

    public static String schemeName(int index) {
        return switch (index) {
            case 0 -> "dk1";
            case 1 -> "lt1";
            case 2 -> "dk2";
            case 3 -> "lt2";
            case 4 -> "accent1";
            case 5 -> "accent2";
            case 6 -> "accent3";
            case 7 -> "accent4";
            case 8 -> "accent5";
            case 9 -> "accent6";
            case 10 -> "hlink";
            case 11 -> "folHlink";
            case 12 -> "tx1";
            case 13 -> "tx2";
            case 14 -> "bg1";
            case 15 -> "bg2";
            // Only indices 0 to 15 are valid; anything else throws.
            default -> throw new IllegalArgumentException("Parameter name: color");
        };
    }

    public static int schemeIndex(String name) {
        // The switch is on the name's position in schemeAliases, not on a slot number. Position 6,
        // dk1, has no case and falls to the default 0, which is dk1's slot; any other unmatched
        // result also gives 0.
        switch (schemeAliases.indexOf(name)) {
            case 0:
                return 4;
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 9;
            case 7:
                return 2;
            case 8:
            case 9:
                return 11;
            case 10:
            case 11:
                return 10;
            case 12:
            case 13:
                return 1;
            case 14:
            case 15:
                return 3;
            case 16:
            case 17:
                return 12;
            // text2 precedes tx2 in the alias list, so positions 18 and 19 run in the reverse
            // order of the other pairs.
            case 18:
            case 19:
                return 13;
            case 20:
            case 21:
                return 14;
            case 22:
            case 23:
                return 15;
            default:
                return 0;
        }
    }
}
