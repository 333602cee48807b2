/*
 * Holds brush options: an on/off flag, a size that defaults to 220 and a padding that defaults to
 * 0.
 */
package app.core;

public final class BrushSettings {
    public boolean enabled = true;
    public int size = 220;
    public int padding;

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getSize() {
        return size;
    }

    public final int getPadding() {
        return padding;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setSize(int value) {
        // Size must be at least 1; zero or a negative value throws before the field changes.
        if (value <= 0) throw new IllegalArgumentException("Parameter name: value");
        size = value;
    }

    public final void setPadding(int value) {
        if (value < 0) throw new IllegalArgumentException("Parameter name: value");
        padding = value;
    }
}
