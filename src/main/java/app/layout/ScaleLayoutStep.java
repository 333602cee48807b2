/*
 * Scales a color's alpha by the value of owner3, in one of two ways. applyFilter puts the factor
 * in entry (3, 3) of a new ColorMatrix and concatenates that matrix onto the encoder's color
 * filter. transform multiplies the alpha directly and truncates the result to int.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorMatrix;
import app.core.ValueHolder4;

public final class ScaleLayoutStep extends BaseShapeTransform
{
    public NumericNode owner3;
    
    public ScaleLayoutStep(final NumericNode owner3, final TableLookup tableLookup) {
        super(tableLookup);
        this.owner3 = owner3;
    }
    
    @Override
    public final int getOrder() {
        return 7;
    }
    
    @Override
    public final void applyFilter(final ByteEncoder byteEncoder, final int n, final RenderContext4 renderContext4) {
        final ColorMatrix matrix = new ColorMatrix();
        matrix.set(3, 3, (float)this.owner3.getValue());
        byteEncoder.colorFilter().concatColorMatrix(matrix);
    }
    
    @Override
    public final ValueHolder4 transform(final ValueHolder4 valueHolder4, final RenderContext4 renderContext4) {
        final Color2 value7 = valueHolder4.getValue7();
        // Example: alpha 200 with value 0.5 gives 100. The other channels come from value7 through
        // the Color2 copy constructor.
        return new ValueHolder4(new Color2((int)((float)value7.alpha() * (float)this.owner3.getValue()), value7));
    }
}
