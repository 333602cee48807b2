package app.layout;

import app.core.StringIndexMap;

/**
 * Member lookup for value markup nodes: each member a value node exposes has a fixed code, its
 * position in MEMBERS plus one.
 */
public final class ValueMarkupSupport {
    public static final StringIndexMap MEMBERS = new StringIndexMap("value", "valueText", "specified", "readOnly");

    /**
     * Unknown names give -1; the lookup is by exact name.
     */
    public static int getTypeCode(String name) {
        int index = MEMBERS.indexOf(name);
        return index < 0 ? -1 : index + 1;
    }
}
