package app.layout;

public abstract class LinkInfo {
    public LinkInfo parent;
    public SourceNode owner;
    public boolean enabled;
    public ComputedStyle primary;

    public LinkInfo(SourceNode node, ComputedStyle style) {
        ComputedStyle.initialize();
        this.owner = node;
        this.primary = style;
    }

    /**
     * Index 0 is the stored primary style, and 1 and 2 come from the subclass. Any other index
     * returns the shared empty style instead of throwing.
     */
    public final ComputedStyle getPart(int n) {
        if (n != 0) {
            if (n != 1) {
                if (n != 2)
                    return ComputedStyle.EMPTY;
                else
                    return getTertiary();
            } else
                return getSecondary();
        } else
            return primary;
    }

    public final ComputedStyle getFirst() {
        return getPart(0);
    }

    public abstract int getCount();
    public abstract ComputedStyle getSecondary();
    public abstract ComputedStyle getTertiary();
    public abstract ContentItemList getContext();

    public int position;
    public int length;
    public int size;
    public int offset;
    public boolean dirty;
    public Box2 context;
}
