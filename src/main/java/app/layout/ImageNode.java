/*
 * A Prototype whose type code is 3; it adds nothing else.
 */
package app.layout;

public final class ImageNode extends Prototype {

    @Override
    public final int getType() {
        return 3;
    }
}
