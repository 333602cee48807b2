/*
 * Container record with type 0xf001 that stores blip records at 1-based numbers. fontAt reads a
 * record by its number, and indexOfFont appends a record and returns its number.
 */
package app.layout;

import app.core.BinaryWriter;

public class ArtContainerList extends ContainerRecord implements FontLookup {
    public ArtContainerList() {
        super(0xf001);
    }

    @Override
    public final OfficeArtBlipRecord fontAt(int index) {
        index--; //  normalizing for 1-based index.

        // Number 0 and any number past the child count both return null.
        if (index >= 0 && index < getChildren().getCount()) {
            return (OfficeArtBlipRecord)getChildren().getRecord(index);
        }

        return null;
    }

    @Override
    public final int indexOfFont(OfficeArtBlipRecord font) {
        // Always appends, even if font is already stored; with two children this returns 3.
        int index = 1 + getChildren().getCount(); //  1-based index.

        getChildren().addRecord(font);
        return index;
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        // Set here so that the written header holds the current child count.
        header.setInstance(getChildren().getCount());

        super.writeBody(writer);
    }
}
