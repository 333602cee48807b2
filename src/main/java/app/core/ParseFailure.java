/*
 * Validation exception raised for a TypedProperty. from uses the rule's name as the message and
 * attaches the rule's owner as the cause when there is one.
 */
package app.core;

public final class ParseFailure extends ValidationException {
    public ParseFailure(TypedProperty rule, String message) {
        super(rule, message);
    }

    public ParseFailure(TypedProperty rule, String message, NamedValue2 cause) {
        super(rule, message, cause);
    }

    public static ParseFailure from(TypedProperty rule) {
        NamedValue2 o = rule.getOwner();

        return o == null ? new ParseFailure(rule, rule.getName())
                : new ParseFailure(rule, rule.getName(), o);
    }

    @Override
    public final String getMessage() {
        // Falls back to the plain message when there is no location, or when it prints as null.
        NamedValue2 cause = this.getLocation();
        String msg = cause == null ? null : cause.toString();

        if (msg == null) {
            return super.getMessage();
        }
        String name = this.getSource().getName();
        StringBuilder builder = new StringBuilder(name.length() + msg.length() + 20);
        builder.append(name);
        // Only the name is normalised, because it is appended before the location. The result is
        // the normalised name, then " at ", then the location text.
        OutputSettings.normalizeText(builder);
        return builder.append(" at ").append(msg).toString();
    }

    @Override
    public final String toString() {
        return ParseFailure.class.getName() + ": " + getMessage();
    }
}
