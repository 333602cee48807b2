/*
 * Holds two independent boolean flags, enabled and selected, both false until set.
 */
package app.layout;

public final class ToggleFlags2 {

    public boolean enabled;
    public boolean selected;

    public ToggleFlags2() {
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
