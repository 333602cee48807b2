/*
 * Shape transform of order 3 that applies the color matrix from Compression.getDefault() in three
 * ways. It concatenates the matrix onto the encoder's color filter, applies it to one Color2, or
 * applies it to a holder's value and returns a new ValueHolder4 rather than changing the given
 * one.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorMatrix;
import app.core.Compression;
import app.core.ValueHolder4;

public final class DefaultStyleOverride extends BaseShapeTransform {
    @Override
    public final void applyFilter(ByteEncoder state, int index, RenderContext4 ctx) {
        state.colorFilter().concatColorMatrix(Compression.getDefault());
    }

    @Override
    public final Color2 filterColor(Color2 color) {
        return ColorMatrix.transform(color, Compression.getDefault());
    }

    @Override
    public final ValueHolder4 transform(ValueHolder4 value, RenderContext4 ctx) {
        return new ValueHolder4(ColorMatrix.transform(value.getValue7(), Compression.getDefault()));
    }

    @Override
    public final int getOrder() {
        return 3;
    }

    public DefaultStyleOverride(TableLookup color) {
        super(color);
    }
}
