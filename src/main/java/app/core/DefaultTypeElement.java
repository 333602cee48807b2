/*
 * A LineContainer whose getType always reports type 0.
 */
package app.core;

public final class DefaultTypeElement extends LineContainer {

    @Override
    public final int getType() {
        return 0;
    }
}
