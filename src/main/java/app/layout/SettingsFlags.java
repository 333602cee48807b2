package app.layout;

/**
 * Controls display and edit permissions for the section contents.
 */
public class SettingsFlags extends PropertyDefaults {

    /** Sets a value that indicates whether the section is hidden from the alternate 
     * views of the document. */
    public final void setHidden(boolean value) {
        // Turning hidden off also passes false for the key used by setVisible.
        setOrRemove(15130, value, value);

        if (!value) {
            setOrRemove(15140, Boolean.FALSE, false);
        }
    }

    /** Sets a value that indicates whether the section content editing is blocked. */
    public final void setLocked(boolean value) {
        setOrRemove(15160, value, value);
    }

    /** Sets a value that indicates whether the section content cannot be modified. */
    public final void setReadOnly(boolean value) {
        setOrRemove(15170, value, value);
    }

    /** Sets a value that indicates whether the section content is only visible to 
     * the editing owner. */
    public final void setVisible(boolean value) {
        setOrRemove(15140, value, value);
    }

    /** Sets the owner of the section document editing permission. */
    public final void setOwner(AlignmentProp value) {
        // The owner is kept only when it is not null.
        setOrRemove(15150, value, value != null);
    }

    @Override
    public final int getKind() {
        return 5;
    }
}
