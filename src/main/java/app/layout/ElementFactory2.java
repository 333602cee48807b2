/*
 * A lookup whose items are ItemFlags objects, each built by reading from the supplied
 * BinaryReader.
 */
package app.layout;

import app.core.BinaryReader;

public final class ElementFactory2 extends TypedLookup<ItemFlags> {
    public ElementFactory2() {
        super(6);
    }

    @Override
    public final ElementHandler4 createItem(BinaryReader reader) throws Exception {
        return new ItemFlags(reader);
    }
}
