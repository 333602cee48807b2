/*
 * Sized value of kind 2 whose start is the unit's left position.
 */
package app.layout;

public final class ScaledFloatNode extends SizedValue {

    public ScaledFloatNode(EdgeLayout host) {
        super(host, 2);
    }

    @Override
    public final float getStart() {
        return unit.getLeftPosition();
    }
}
