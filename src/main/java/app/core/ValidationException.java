/*
 * Parse exception that records the TypedProperty it concerns. Both constructors reject a null
 * property with IllegalArgumentException once the superclass has been built.
 */
package app.core;

public class ValidationException extends ParseException {
    public TypedProperty source;

    public ValidationException(TypedProperty src, String msg) {
        super(msg);
        if (src == null) {
            throwNullArgument();
        }
        source = src;
    }

    public static void throwNullArgument() throws RuntimeException {
        throw new IllegalArgumentException("Validation problem argument can not be null");
    }

    public final TypedProperty getSource() {
        return source;
    }

    /**
     * Also passes a NamedValue2 to the ParseException constructor.
     */
    public ValidationException(TypedProperty s, String msg, NamedValue2 err) {
        super(msg, err);
        if (s == null) {
            throwNullArgument();
        }
        source = s;
    }
}
