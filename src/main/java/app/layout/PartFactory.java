/*
 * Maps a typed value to the transform that handles it. It switches on getType and casts the value
 * to the subtype expected for that code. Codes 0–5 share ScaleLayoutStep. Codes 6, 10, 12, 14 and
 * anything else without a case yield null, so callers must handle null.
 */
package app.layout;

public final class PartFactory
{
    public static BaseShapeTransform create(TypedValue4 ch, TableLookup tr)
    {
        switch (ch.getType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new ScaleLayoutStep((NumericNode) ch, tr);
            case 7:
                return new FadeEffect((DoubleAttribute) ch, tr);
            case 8:
                return new PaintCommand((ShadowEffect) ch, tr);
            case 9:
                return new ValueRangeDecorator((DualOperatorProperties) ch, tr);
            case 11:
                return new ColorTransformOp((DuotoneEffect) ch, tr);
            case 13:
                // Code 13 uses only the table lookup and ignores the value itself.
                return new DefaultStyleOverride(tr);
            case 15:
                return new OffsetOperation((FractionRange) ch, tr);
            default:
                return null;
        }
    }
}
