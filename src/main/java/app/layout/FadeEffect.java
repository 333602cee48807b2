/*
 * Applies a fade to a shape: filtering and shape geometry are first handed to a transform built
 * from ContentSpanType for the same owner, then adjusted by the fade. Colors are thresholded on
 * their red channel into black or white, keeping their alpha.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.ValueHolder4;

public final class FadeEffect extends BaseShapeTransform {

    public DoubleAttribute fade;

    public FadeEffect(DoubleAttribute fade, TableLookup owner) {
        super(owner);
        this.fade = fade;
    }

    @Override
    public final int getOrder() {
        return 1;
    }

    @Override
    public final void applyFilter(ByteEncoder encoder, int index, RenderContext4 context) {

        BaseShapeTransform rule = PartFactory.create(new ContentSpanType(), this.owner);

        rule.applyFilter(encoder, index, context);

        // Alpha is the fade value minus 0.01, so a fade of 0.5 gives 0.49; it is set after the
        // delegate has applied its filter.
        encoder.colorFilter().setAlpha(((float) this.fade.getNumber()) - 0.01F);
    }

    @Override
    public final void applyToShape(PathNode shape, RenderContext4 context) {

        BaseShapeTransform rule = PartFactory.create(new ContentSpanType(), this.owner);

        rule.applyToShape(shape, context);

        super.applyToShape(shape, context);
    }

    @Override
    public final ValueHolder4 transform(ValueHolder4 value, RenderContext4 options) {

        // The threshold is the fade scaled to 0 to 255 and rounded: fade 0.4 gives 102, so red 90
        // becomes black and red 200 becomes white; green and blue play no part.
        int fade = MathUtil.roundToInt(this.fade.getNumber() * 255.0);

        Color2 result;

        Color2 color = value.getValue7();

        if (color.red() < fade) {
            result = new Color2(color.alpha(), 0, 0, 0);
        }
        else {
            result = new Color2(color.alpha(), 0xFF, 0xFF, 0xFF);
        }

        return new ValueHolder4(result);
    }
}
