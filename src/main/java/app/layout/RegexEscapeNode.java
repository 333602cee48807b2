/*
 * A field node that classifies switch names against a fixed table of eight escapes.
 */
package app.layout;

import app.core.StringIndexMap;

public class RegexEscapeNode extends ContentNode2 implements NameLookup
{
    public static final StringIndexMap escapeTable = new StringIndexMap("\\a", "\\b", "\\d", "\\h",
        "\\p", "\\r", "\\t", "\\u");

    @Override
    @Deprecated
    public int indexOf(String matchName)
    {
        // All eight listed switches give 2. Any name that is not in the table gives 0.
        switch ( escapeTable.indexOf(matchName))
        {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                return 2;
            default:
                return 0;
        }
    }
}
