/*
 * Sorts field switch strings into three groups by their position in escapeKeywords.
 */
package app.layout;

import app.core.StringIndexMap;

public class FieldSwitchParser extends ContentNode2 implements NameLookup
{
    public static final StringIndexMap escapeKeywords = new StringIndexMap("\\h", "\\o", "\\b", "\\c", "\\d", "\\f", "\\l", "\\s", "\\t");

    @Override @Deprecated
    public int indexOf(String s) {
        // Positions 0 and 1 (\h, \o) give 1, positions 2 to 8 give 2, and any other lookup result
        // gives 0.
        switch (escapeKeywords.indexOf(s)) {
            case 0: case 1:
                return 1;
            case 2: case 3: case 4: case 5: case 6: case 7: case 8:
                return 2;
            default:
                return 0;
        }
    }
}
