package app.layout;

/**
 * The TIME field (field kind 32): its result is the document's current date and time, formatted
 * by the field's date-time picture like the DATE field's. It has no switches of its own.
 */
public class PageFieldRun extends ContentNode2 implements NameLookup {

    public PageFieldRun() {
    }

    @Override
    public final RangeHolder createResult() {
        // The document fixes its current time on the first read, so every TIME field of one
        // update shows the same moment.
        return new ImageCommand(this, new TextFormatterRun(getStart().requireMainDocument().getDefaultLanguage()));
    }

    /**
     * The field knows no switch beyond the general ones, so every name gives 0.
     */
    @Override
    public int indexOf(String key) {
        return 0;
    }
}
