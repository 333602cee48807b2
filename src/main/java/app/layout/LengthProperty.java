package app.layout;

/**
 * The constraint value of type 61 of an edge layout; the counterpart of SpacingProperty2 (type
 * 16), reading the layout's other extent.
 */
public final class LengthProperty extends SizedValue {
    public LengthProperty(EdgeLayout owner) {
        super(owner, 61);
    }

    @Override
    public final float getStart() {
        return this.unit.getHeight();
    }
}
