/*
 * Formula error value whose message is also its string form; it reports type code 8.
 */
package app.layout;

import app.core.Text2;

public final class FormulaError extends AbstractValue {
    public String message;

    public static FormulaError undefinedBookmark(String bookmark) {
        // The bookmark name is upper-cased inside the message, and a null name throws.
        return new FormulaError(Text2.format("!Undefined Bookmark, {0}", bookmark.toUpperCase()));
    }

    public static FormulaError syntaxError() {
        return new FormulaError("!Syntax Error");
    }

    public FormulaError(String message) {
        this.message = message;
    }

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public final String getString() {
        return message;
    }
}
