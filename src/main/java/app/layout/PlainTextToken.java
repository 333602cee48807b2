/*
 * A TypedValue4 whose getType returns 1.
 */
package app.layout;

public final class PlainTextToken extends TypedValue4 {
    @Override
    public final int getType() {
        return 1;
    }
}
