package app.layout;

/**
 * Sized value whose start is the layout's left-edge position as a type 24 value (getTopPosition).
 */
public final class FixedFloatStyle extends SizedValue
{
    public FixedFloatStyle(final EdgeLayout edgeLayout) {
        super(edgeLayout, 24);
    }
    
    @Override
    public final float getStart() {
        return this.unit.getTopPosition();
    }
}
