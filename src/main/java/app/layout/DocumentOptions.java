package app.layout;

/**
 * Import options a document keeps while it is read: the feature switch that a failed import
 * check turns off (ParagraphLog.checkImport), and the mail merge state the RTF mail merge keywords
 * fill (MailMergeKeywordHandler).
 */
public final class DocumentOptions {
    public final FeatureFlag featureFlags = new FeatureFlag();
    public final MailMergeSlot mailMerge = new MailMergeSlot();
    /** A page switch, on until the ODF import turns it off as it starts (ImportContext). */
    public final FeatureFlag pageSettings = new FeatureFlag();

    /** The optional features are still in force (no import check has turned them off). */
    public boolean isEnabled() {
        return featureFlags.isSet();
    }

    /** An on/off switch, on until an import check turns it off. */
    public static final class FeatureFlag {
        public boolean value = true;

        public void setFlag(boolean value) {
            this.value = value;
        }

        public boolean isSet() {
            return value;
        }
    }

    /** The mail merge character state of the import; the latest registration is the current one. */
    public static final class MailMergeSlot {
        public CharacterProperties2 state;

        public void register(CharacterProperties2 value) {
            state = value;
        }

        public CharacterProperties2 get() {
            return state;
        }
    }
}
