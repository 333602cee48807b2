package app.layout;

/**
 * Texts of the balloons drawn beside tracked changes and comments. A moved text is recorded as a
 * deletion and an insertion of the same text; the move patterns take the move's number as {0}.
 */
public final class RevisionText {
    public static String getCommentLabel() {
        return "Comment";
    }

    public static String getInsertedLabel() {
        return "Inserted";
    }

    public static String getFormattedLabel() {
        return "Formatted";
    }

    /**
     * The place a moved text was taken from.
     */
    public static String getDeletedPattern() {
        return "Moved (deletion) [{0}]";
    }

    /**
     * The new place of a text moved towards the start of the document.
     */
    public static String getMixedPattern() {
        return "Moved up [{0}]";
    }

    /**
     * The new place of a text moved towards the end of the document.
     */
    public static String getDefaultPattern() {
        return "Moved down [{0}]";
    }
}
