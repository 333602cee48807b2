/*
 * A Prototype variant whose type code is always the constant 1.
 */
package app.layout;

public final class ConstantTypeElement extends Prototype {
    @Override
    public final int getType() {
        return 1;
    }
}
