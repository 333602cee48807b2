package app.layout;

import app.core.LocaleIds;
import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.ThreadLocaleCache;

/**
 * Represents a hyperlink field code.
 */
public class LinkFieldCode extends ContentNode2 implements NameLookup {

    /**
     * The order here fixes the indexes 0 to 3 that indexOf checks.
     */
    public static final StringIndexMap SWITCHES = new StringIndexMap(
            "\\h",
            "\\l",
            "\\s",
            "\\u"
    );

    public LinkFieldCode() {
    }

    /**
     * Gets a value indicating whether field code has hyperlink switch.
     */
    public boolean hasHyperlinkSwitch() {
        return getResultPart().isKnown("\\h");
    }

    @Override
    public final String getNamePrefix() {
        return CharUtil.getShortDatePattern();
    }

    /**
     * Compute the value from the inline code.
     */
    @Override
    public final RangeHolder createResult() {
        int mode = 2;
        if (hasHyperlinkSwitch()) {
            int spellingMode = this.getStart().requireMainDocument().getSpellingCache().getCount();
            // Spelling mode 0 decides from the current thread locale's language id; mode 1 decides
            // from the result part's lock state and max length. Any other mode throws.
            switch (spellingMode) {
                case 0: {
                    int lcid = ThreadLocaleCache.currentLocale().getLcid();
                    int proofing = getResultPart().getResultType();
                    // The primary languages are tested in the order 1 (Arabic), 13 (Hebrew), 9 (English), so the first match wins.
                    if (LocaleIds.isLanguage(1, lcid)) {
                        mode = 1;
                    } else if (LocaleIds.isLanguage(13, lcid)) {
                        mode = 2;
                    } else if (LocaleIds.isLanguage(9, lcid)) {
                        // For English the language alone is not enough, and the result type picks
                        // the mode.
                        if (LocaleIds.isLanguage(1, proofing)) {
                            mode = 1;
                        } else if (LocaleIds.isLanguage(13, proofing)) {
                            mode = 2;
                        } else {
                            mode = 0;
                        }
                    } else {
                        mode = 0;
                    }
                    break;
                }
                case 1: {
                    int hl = getResultPart().getMaxLength();
                    int proofing = getResultPart().getResultType();
                    if (getResultPart().isLocked() || LocaleIds.isLanguage(9, hl)) {
                        if (LocaleIds.isLanguage(1, proofing)) {
                            mode = 1;
                        } else if (LocaleIds.isLanguage(13, proofing)) {
                            mode = 2;
                        } else {
                            mode = 0;
                        }
                    } else {
                        mode = 0;
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        } else if (hasSpaceSwitch()) {
            mode = 3;
        } else if (hasUnderlineSwitch()) {
            mode = 4;
        } else {
            mode = 0;
        }
        return new ImageCommand(this,
                new TextFormatterRun(getStart().requireMainDocument().getDefaultLanguage(), mode));
    }

    /**
     * Gets a value indicating whether field code has space switch.
     */
    public boolean hasSpaceSwitch() {
        return getResultPart().isKnown("\\s");
    }

    /**
     * Gets a value indicating whether field code has underline switch.
     */
    public boolean hasUnderlineSwitch() {
        return getResultPart().isKnown("\\u");
    }

    /**
     * Returns 1 for a known switch of this field, otherwise 0.
     */
    @Override
    @Deprecated
    public int indexOf(String value) {
        // Every listed switch maps to 1; unknown values map to 0.
        switch (SWITCHES.indexOf(value)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 1;
            default:
                return 0;
        }
    }
}
