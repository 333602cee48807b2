/*
 * A typed ObjectList2 of Particle items, built only from a capacity.
 */
package app.core;

public final class ObjectPool extends ObjectList2<Particle> {
    public ObjectPool(int capacity) {
        super(capacity);
    }
}
