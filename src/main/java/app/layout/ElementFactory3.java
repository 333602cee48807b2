/*
 * Creates OffsetLength items for its TypedLookup base, each read directly from the supplied binary
 * reader.
 */
package app.layout;

import app.core.BinaryReader;

public final class ElementFactory3 extends TypedLookup<OffsetLength> {

    public ElementFactory3() {
        super(4);
    }

    @Override
    public final ElementHandler4 createItem(BinaryReader reader) throws Exception {
        return new OffsetLength(reader);
    }

}
