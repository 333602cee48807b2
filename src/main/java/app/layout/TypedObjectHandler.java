/*
 * A FileTableBuilder over a compound storage whose computeType always reports type 7.
 */
package app.layout;

import app.core.CompoundStorage;

public final class TypedObjectHandler extends FileTableBuilder {

    public TypedObjectHandler(
            CompoundStorage owner) throws Exception {
        super(owner);
    }

    @Override
    public final int computeType() {
        return 7;
    }
}
