package app.core;

import java.math.BigInteger;

/**
 * Base of asymmetric keys held as big integers: the algorithm the key is for and its main value.
 * A destroyed key drops its values, and any later use of it fails.
 */
public abstract class KeyBase {
    public final ColorSpace algorithm;
    public BigInteger value;
    public boolean destroyed;

    public KeyBase(ColorSpace algorithm, BigInteger value) {
        this.algorithm = algorithm;
        this.value = value;
    }

    public final ColorSpace getAlgorithm() {
        return algorithm;
    }

    public final BigInteger getValue() {
        checkNotDestroyed();
        return value;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /** Fails once the key has been destroyed. */
    public final void checkNotDestroyed() {
        if (destroyed) {
            throw new IllegalStateException("key has been destroyed");
        }
    }

    /** Drops the key's value; the key can't be used afterwards. */
    public void destroy() {
        value = null;
        destroyed = true;
    }
}
