/*
 * Colour transform that turns its FractionRange into a translation matrix. It applies that matrix
 * either to an encoder's colour filter or to a single value. The matrix is rebuilt on each call,
 * so later changes to the range take effect. getOrder returns 5.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.ColorMatrix;
import app.core.Compression;
import app.core.ValueHolder4;

public final class OffsetOperation extends BaseShapeTransform
{
    public FractionRange source;

    public OffsetOperation(final FractionRange source, final TableLookup tableLookup) {
        super(tableLookup);
        this.source = source;
    }

    @Override
    public final void applyFilter(final ByteEncoder byteEncoder, final int n, final RenderContext4 renderContext4) {
        byteEncoder.colorFilter().concatColorMatrix(this.computeOffset());
    }

    @Override
    public final ValueHolder4 transform(final ValueHolder4 valueHolder4, final RenderContext4 renderContext4) {
        return new ValueHolder4(ColorMatrix.transform(valueHolder4.getValue7(), this.computeOffset()));
    }

    public final ColorMatrix computeOffset() {
        // The range end goes in as the first translation argument and the start as the second.
        return Compression.createTranslation((float)this.source.getEnd(), (float)this.source.getStart());
    }

    @Override
    public final int getOrder() {
        return 5;
    }
}
