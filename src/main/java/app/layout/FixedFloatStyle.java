package app.layout;

/**
 * Sized value whose start is taken directly from its unit's value.
 */
public final class FixedFloatStyle extends SizedValue
{
    public FixedFloatStyle(final EdgeLayout edgeLayout) {
        super(edgeLayout, 24);
    }
    
    @Override
    public final float getStart() {
        return this.unit.getValue();
    }
}
