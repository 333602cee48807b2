package app.layout;

/**
 * Grid point with an enabled flag fixed at construction.
 */
public final class FlaggedPoint extends GridPoint {
    public boolean enabled;

    public FlaggedPoint(int i, int i2, boolean enabled) {
        super(i, i2);
        this.enabled = enabled;
    }
}
