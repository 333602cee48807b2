/*
 * Exposes a field command's switches and positional arguments through its result part, and
 * classifies switch keys for name lookup. hasAlignment, getFontName and the argument getters all
 * read from getResultPart() at call time, so they reflect whatever that part holds then.
 */
package app.layout;

import app.core.StringIndexMap;

public class CommandNode extends ContentNode2 implements NameLookup {

    public static final StringIndexMap COMMAND_NAMES = new StringIndexMap("\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f");

    /**
     * Maps COMMAND_NAMES.indexOf results 0 to 7 to 1, result 8 to 2, and any other result, such as
     * one for an unknown key, to 0.
     */
    @Deprecated
    @Override
    public int indexOf(String key) {

        switch (COMMAND_NAMES.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return 1;
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    public boolean hasAlignment() {
        return this.getResultPart().isKnown("\\a");
    }

    public String getFontName() {
        return this.getResultPart().getSwitchText("\\f");
    }

    public String getFirstArg() {
        return this.getResultPart().lookupName(0);
    }

    public String getSecondArg() {
        return this.getResultPart().lookupName(1);
    }

    public String getThirdArg() {
        return this.getResultPart().lookupName(2);
    }
}
