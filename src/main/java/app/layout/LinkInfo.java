package app.layout;

public abstract class LinkInfo {
    public LinkInfo parent;
    public SourceNode owner;
    public boolean enabled;
    public PropertyList primary;

    public LinkInfo(SourceNode node, PropertyList style) {
        PropertyList.initialize();
        this.owner = node;
        this.primary = style;
    }

    /**
     * Index 0 is the stored primary style, and 1 and 2 come from the subclass. Any other index
     * returns the shared empty style instead of throwing.
     */
    public final PropertyList getPart(int n) {
        if (n != 0) {
            if (n != 1) {
                if (n != 2)
                    return PropertyList.EMPTY;
                else
                    return getTertiary();
            } else
                return getSecondary();
        } else
            return primary;
    }

    public final PropertyList getFirst() {
        return getPart(0);
    }

    public abstract int getCount();
    public abstract PropertyList getSecondary();
    public abstract PropertyList getTertiary();
    public abstract ContentItemList getContext();

    public int position;
    public int length;
    public int size;
    public int offset;
    public boolean dirty;
    public PlanarPoint context;

    /**
     * The link target of the box (the href of an anchor element) and the area it covers on its
     * line; the renderer turns them into a hyperlink area. The address stays null for a box that
     * links nowhere.
     */
    public String address;
    public app.core.Rect2 bounds = app.core.Rect2.EMPTY;

    public final String getAddress() {
        return address;
    }

    public final app.core.Rect2 getBounds() {
        return bounds;
    }
}
