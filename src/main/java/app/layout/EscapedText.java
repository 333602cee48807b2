package app.layout;

import app.core.StringIndexMap;

/**
 * The AUTONUMLGL field: legal numbering, where \e leaves out the trailing separator and \s gives
 * the separator character.
 */
public class EscapedText extends ContentNode2 implements NameLookup {
    public static final StringIndexMap SWITCHES = new StringIndexMap("\\e", "\\s");

    @Override
    @Deprecated
    public int indexOf(String name) {
        // \e is a plain flag, \s takes the separator as its argument; unknown names give 0.
        switch (SWITCHES.indexOf(name)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /** True when the field code holds the \e switch. */
    public boolean hasEscape() {
        return getResultPart().isKnown("\\e");
    }

    /** The argument of the \s switch, or "" when the field code has none. */
    public String getNormalized() {
        return getResultPart().getSwitchValue("\\s", true);
    }
}
