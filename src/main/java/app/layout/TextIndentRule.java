/*
 * Defines the text-indent property rule: any value of type 5 matches, and any other value matches
 * only if isZeroOrDefault accepts it for the hanging flag.
 */
package app.layout;

public final class TextIndentRule extends SimpleProperty {
    public boolean hanging;

    public TextIndentRule(boolean hang) {
        super("text-indent", true, app.layout.DecorationKind.zeroLength);
        this.hanging = hang;
    }

    @Override
    public final boolean matches(app.layout.DecorationKind val) {
        return val.getType() == 5 ? true : val.isZeroOrDefault(this.hanging);
    }
}
