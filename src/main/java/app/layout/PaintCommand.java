/*
 * Shape transform step that sets the encoder's stroke from the ShadowEffect given at construction:
 * its width rounded to an integer, its visibility and its colour.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.MathUtil;

public final class PaintCommand extends BaseShapeTransform {

    public ShadowEffect source;

    public PaintCommand(ShadowEffect source, TableLookup transform) {
        super(transform);
        this.source = source;
    }

    @Override
    public final void applyFilter(ByteEncoder encoder, int startIndex, RenderContext4 context) {
        encoder.setStroke(MathUtil.round(source.getWidth()), source.isVisible(), source.getColor());
    }

    @Override
    public final int getOrder() {
        return 6;
    }
}
