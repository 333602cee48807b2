package app.layout;

/**
 * Settings that SaveOptions2 keeps together and hands out as one object through getLayoutState;
 * the options' own setters and getters write and read these fields directly. SaveOptions2 sets
 * mode 0, allowed, count 96, a scale of 1 and enabled off when it is built, and refreshes
 * flagged on every getLayoutState.
 */
public final class SectionState {
    public int mode;
    public boolean allowed;
    public int count;
    public boolean enabled;
    public float scale;
    public boolean flagged;
    public FontFormat style;
}
