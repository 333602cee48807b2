package app.layout;

import app.core.StringIndexMap;

/**
 * Represents a cross-reference field in a document.
 */
public class CrossRefFieldCode extends ContentNode2 implements NamedOption, NameLookup {

    /**
     * The order matters: \c is index 0 and is the only switch mapped to 2.
     */
    public static final StringIndexMap SWITCHES = new StringIndexMap(
            "\\c",
            "\\d",
            "\\x",
            "\\y"
    );

    public CrossRefFieldCode() {
        super();
    }

    @Override
    public String getName() {
        // The name is the field's first argument.
        return this.getResultPart().lookupName(0);
    }

    @Override
    public boolean isEnabled() {
        // True exactly when the \d switch is present.
        return getResultPart().isKnown("\\d");
    }

    /**
     * Builds the field result.
     */
    @Override
    public final RangeHolder createResult() throws Exception {
        return ImageLoader.fromContext(this);
    }

    /**
     * Returns 2 for the {@code \c} switch, 1 for the other known switches, otherwise 0.
     */
    @Override
    @Deprecated
    public int indexOf(String value) {
        switch (SWITCHES.indexOf(value)) {
            case 0:
                return 2;
            case 1:
            case 2:
            case 3:
                return 1;
            default:
                return 0;
        }
    }
}
