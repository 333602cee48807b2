package app.layout;

public final class ToggleFlags2 {

    public boolean selected;
    public boolean enabled;

    public ToggleFlags2() {
    }

    /**
     * isSelected/setSelected use the enabled field and isEnabled/setEnabled use the selected
     * field, so read state only through these accessors.
     */
    public final boolean isSelected() {
        return enabled;
    }

    public final void setSelected(boolean value) {
        enabled = value;
    }

    public final boolean isEnabled() {
        return selected;
    }

    public final void setEnabled(boolean value) {
        selected = value;
    }
}
