/*
 * FileTableBuilder over a CompoundStorage whose computed type is always 8.
 */
package app.layout;

import app.core.CompoundStorage;

public final class TypedFileTableBuilder extends FileTableBuilder {
    public TypedFileTableBuilder(CompoundStorage st) throws Exception {
        super(st);
    }

    @Override
    public final int computeType() {
        return 8;
    }
}
