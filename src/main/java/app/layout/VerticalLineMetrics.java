package app.layout;

/**
 * The line settings of a paragraph that East Asian line breaking reads. The profile tells whether
 * the paragraph's punctuation rules (no break before closing and after opening punctuation) are
 * in force.
 */
public interface VerticalLineMetrics {
    Profile getProfile();

    /**
     * The East Asian line-breaking profile of the paragraph.
     */
    interface Profile {
        /**
         * True when the punctuation rules apply.
         */
        boolean isEnabledFlag();
    }
}
