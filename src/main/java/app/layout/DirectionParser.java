package app.layout;

import app.core.StringIndexMap;

/**
 * Reads the text flow of a section or cell (w:textDirection, w:textFlow) as the codes
 * TextOrientationMapper takes: 0 left to right and top to bottom, 1 top to bottom and right to
 * left, 3 bottom to top and left to right, 4, 5 and 7 the same three with rotated East Asian
 * characters. Both the transitional names (lrTb, tbRl, ...) and the strict ones (lr, tb, ...) are
 * accepted (tb is lrTb, rl tbRl, lr btLr, and so on).
 */
public final class DirectionParser {
    public static final StringIndexMap NAMES = new StringIndexMap(
        "lrTb", "tbRl", "btLr", "lrTbV", "tbRlV", "tbLrV",
        "tb", "rl", "lr", "tbV", "rlV", "lrV");

    public static final int[] FLOWS = {0, 1, 3, 4, 5, 7};

    /**
     * A missing or unknown name gives 0, left to right.
     */
    public static int parseTextDirection(String value, ParseState state) {
        int index = NAMES.indexOf(value);
        return index < 0 ? 0 : FLOWS[index % FLOWS.length];
    }
}
