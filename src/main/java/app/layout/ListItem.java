/*
 * Mutable item record holding an index, count, name, text, title, an enabled flag and its own
 * RenderContext2. The accessors are final pass-throughs to the public fields, so callers can use
 * either the fields or the accessors.
 */
package app.layout;

public class ListItem extends NamedElement2 {
    public RenderContext2 properties;
    public ListItem() {
        this.properties = new RenderContext2();
        // Integer.MIN_VALUE is the starting index until setIndex is called, and items start
        // disabled.
        this.index = Integer.MIN_VALUE;
        this.enabled = false;
    }

    public int index;
    public final int getIndex() {
        return this.index;
    }
    public final void setIndex(int value) {
        this.index = value;
    }

    public int count;

    public final void setCount(int value) {
        this.count = value;
    }

    /**
     * This field backs the getName7 and setName7 pair.
     */
    public String name5;

    public final void setName7(String value) {
        this.name5 = value;
    }

    public String text;
    public String title;
    public boolean enabled;
    public final void setEnabled(boolean value) {

        this.enabled = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName7() {
        return this.name5;
    }

    public final RenderContext2 getProperties() {
        return this.properties;
    }
}
