package app.layout;

/**
 * The 'stroke-miterlimit' property. Accepts numbers not less than one; the
 * initial value is 4.
 */
public final class StrokeMiterLimitProperty extends SimpleProperty {

    @Override
    public final boolean matches(DecorationKind value) {
        // Only type 3 values of at least 1.0 match, so 0.5 is rejected.
        return value.getType() == 3 && value.getDoubleValue() >= 1.0;
    }

    public StrokeMiterLimitProperty() {
        super("stroke-miterlimit", true, new NumberValue3(4.0));
    }
    
}
