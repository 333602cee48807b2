/*
 * Field node with the \! and \c switches whose name and text are its name entries 0 and 1.
 * isEnabled reports whether \! is present, the deprecated accessors return fixed 0 or null values,
 * and createResult hands the field to IncludeField.open.
 */
package app.layout;

import app.core.StringIndexMap;

public class SwitchFieldCode extends ContentNode2 implements FieldDescriptor, NameLookup {
    /**
     * Index 0 is the bang switch and index 1 is "\\c". indexOf maps these to 1 and 2, and
     * any other switch to 0.
     */
    public static final StringIndexMap switchTable = new StringIndexMap("\\!", "\\c");

    @Override
    @Deprecated
    public int getLevel() {
        return 0;
    }

    @Override
    @Deprecated
    public String getValue() {
        return null;
    }

    @Override
    @Deprecated
    public String getLabel() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return getResultPart().isKnown("\\!");
    }

    @Override
    public String getName() {
        return getResultPart().lookupName(0);
    }

    @Override
    public String getText() {
        return getResultPart().lookupName(1);
    }

    @Override
    @Deprecated
    public int indexOf(String str) {
        switch (switchTable.indexOf(str)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        return IncludeField.open(this);
    }
}
