/*
 * A shared instance whose getType always reports 9.
 */
package app.layout;

public final class DefaultTypeMarker extends AbstractValue {
    public static DefaultTypeMarker INSTANCE = new DefaultTypeMarker();

    @Override
    public final int getType() {
        return 9;
    }
}
