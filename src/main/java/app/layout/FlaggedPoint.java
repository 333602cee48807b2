package app.layout;

/**
 * Range of a note's text with its auto-numbered flag fixed at construction.
 */
public final class FlaggedPoint extends IntRange2 {
    public boolean autoNumbered;

    public FlaggedPoint(int i, int i2, boolean autoNumbered) {
        super(i, i2);
        this.autoNumbered = autoNumbered;
    }
}
