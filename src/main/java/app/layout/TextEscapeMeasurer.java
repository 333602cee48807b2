package app.layout;

import app.core.StringIndexMap;

/**
 * Field that classifies its switches.
 *
 */
public class TextEscapeMeasurer extends ContentNode2 implements NameLookup {

    /**
     * The recognized switches.
     */
    public static final StringIndexMap ESCAPE_SEQUENCES = new StringIndexMap(
        "\\n",
        "\\t",
        "\\y",
        "\\l",
        "\\f",
        "\\s",
        "\\p",
        "\\v",
        "\\m");

    /**
     * @param text  The switch to check.
     *
     * @return 1 or 2 for a known switch, else 0.
     */
    @Override
    @Deprecated
    public int indexOf(String text) {

        int result = 0;
        switch (ESCAPE_SEQUENCES.indexOf(text)) {

            case 0:
            case 1:
            case 2: {
                result = 1;
                break;
            }

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                result = 2;
                break;
            }
        }

        return result;
    }
}
