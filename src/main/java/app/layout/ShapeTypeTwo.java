/*
 * Prototype variant whose getType always reports 2.
 */
package app.layout;

public final class ShapeTypeTwo extends Prototype {
    @Override
    public final int getType() {
        return 2;
    }
}
