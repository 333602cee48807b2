package app.layout;

import app.core.BinaryReader;

public final class ElementFactory3 extends TypedLookup<OffsetLength> {

    public ElementFactory3() {
        super(4);
    }

    /**
     * Each record read from the stream becomes one OffsetLength.
     */
    @Override
    public final ElementHandler4 createItem(BinaryReader reader) throws Exception {
        return new OffsetLength(reader);
    }

    /**
     * Inserts the value after every entry that starts at or before position, and gives its index.
     */
    public final int insert(int position, OffsetLength value) {
        int index = getValueCount();
        while (index > 0 && getPosition(index - 1) > position) {
            --index;
        }
        positions.add(position);
        for (int i = positions.size() - 1; i > index; --i) {
            positions.set(i, positions.get(i - 1));
        }
        positions.set(index, position);
        values.add(index, value);
        return index;
    }

    /**
     * Ends the table at end: the boundary after the last entry is set to end, or added when missing.
     */
    public final void normalize(int end) {
        if (getPositionCount() > getValueCount()) {
            setPosition(getPositionCount() - 1, end);
        } else {
            addPosition(end);
        }
    }
}
