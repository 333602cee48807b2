/*
 * Returns 2 when ESCAPES gives index 0, 1 or 2 for the string (the table holds three switches) and
 * 0 otherwise.
 */
package app.layout;

import app.core.StringIndexMap;

public class EscapedTextNode2 extends ContentNode2 implements NameLookup {
    public static final StringIndexMap ESCAPES = new StringIndexMap(
    	"\\l",
        "\\f",
        "\\m"
    );

    @Override
    @Deprecated
    public int indexOf(String escape) {
    	int index = ESCAPES.indexOf(escape);
        if (!((index == 0) || (index == 1) || (index == 2))) return 0;
        return 2;
    }
}
