package app.layout;

/**
 * The text columns of a section, read through its page setup: the count (2350), the spacing
 * between evenly spaced columns (2370) and the column list (2380), which holds a width and the
 * space after it for each column.
 */
public final class ChartHolder {
    public GlyphPoints owner;

    public ChartHolder(GlyphPoints owner) {
        this.owner = owner;
    }

    public final int getCount() {
        return (Integer) owner.getProperty(2350);
    }

    public final int getSpacing() {
        return (Integer) owner.getProperty(2370);
    }

    /**
     * A list shorter than the count is replaced by one sized to the count before the column is
     * taken, so every column up to the count exists; the new list is stored with the section.
     */
    public final TwipPair getItem(int index) {
        ItemList16 items = (ItemList16) owner.getProperty(2380);
        if (items == null || items.size() < getCount()) {
            ItemList16 sized = new ItemList16();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    sized.add(items.get(i).copy());
                }
            }
            sized.resize(getCount());
            owner.setProperty(2380, sized);
            items = sized;
        }
        return items.get(index);
    }
}
