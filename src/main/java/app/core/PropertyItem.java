/*
 * Named entry with an IntArray style and visible and locked flags. The shorter constructors
 * default to visible and unlocked, or supply a new empty IntArray.
 */
package app.core;

public final class PropertyItem {
    public String name;
    public IntArray style;
    public boolean visible;
    public boolean locked;

    public PropertyItem(String n, IntArray s) {
        this(n, s, true, false);
    }

    public final String getName() {
        return name;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final IntArray getStyle() {
        return style;
    }

    public PropertyItem(String n, boolean v, boolean l) {
        this(n, new IntArray(), v, l);
    }

    /**
     * Stores the given style array itself, so later changes to it show through getStyle.
     */
    public PropertyItem(String n, IntArray s, boolean v, boolean l) {
        name = n;
        style = s;
        visible = v;
        locked = l;
    }
}
