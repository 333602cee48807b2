/*
 * Maps a token to 2 when it is one of the seven backslash tokens in escapeTokens, and to 0
 * otherwise.
 */
package app.layout;

import app.core.StringIndexMap;

public class RegexEscapeRule extends ContentNode2 implements NameLookup
{
    public static final StringIndexMap escapeTokens = new StringIndexMap("\\b",
        "\\d", "\\h", "\\p", "\\r", "\\t", "\\u");

    public RegexEscapeRule() {}

    @Override
    @Deprecated
    public int indexOf(String token)
    {
        // Positions 0 to 6 are the listed tokens, so "\\d" at position 1 gives 2. Any other result
        // from the map falls to the default.
        switch (escapeTokens.indexOf(token))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            default:
                return 0;
        }
    }
}
