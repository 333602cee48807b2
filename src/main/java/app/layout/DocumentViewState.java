package app.layout;

/**
 * View and compatibility switches of a document that the shape layout reads; all off until set.
 * layoutFlags: text box positions stay fixed, so ShapeFrame does not shift them by alignment.
 * compatibilityFlags: a shape of state 2 adds no line width to its bounds (BoundsCalculator2).
 * indentTabFlags: a right-to-left paragraph with a tab stop past its start margin takes no
 * stop at its hanging indent (ItemRangeUtil).
 */
public final class DocumentViewState {
    public final Switch layoutFlags = new Switch();
    public final Switch compatibilityFlags = new Switch();
    public final Switch indentTabFlags = new Switch();

    /** An on/off switch, off until set. */
    public static final class Switch {
        public boolean value;

        public void setFlag(boolean value) {
            this.value = value;
        }

        public boolean isSet() {
            return value;
        }
    }
}
