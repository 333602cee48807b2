/*
 * Field node whose only recognized switch is \p; indexOf maps \p to 2 and any other string to 0.
 */
package app.layout;

import app.core.StringIndexMap;

public class PositionFieldCode extends ContentNode2 implements NameLookup {
    public static final StringIndexMap switchTable = new StringIndexMap("\\p");

    @Override
    @Deprecated
    public int indexOf(String str) {
        switch (switchTable.indexOf(str)) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }
}
