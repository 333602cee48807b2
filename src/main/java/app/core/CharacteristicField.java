/*
 * Wraps a field characteristic as a BigValue whose precision is always 1 and whose big value is
 * the characteristic itself; equality and hashing depend on that characteristic alone.
 */
package app.core;

import java.math.BigInteger;

/**
 * A prime field GF(p), known by its characteristic p; its extension degree is 1.
 */
public final class CharacteristicField implements BigValue {
    public final BigInteger characteristic;

    public CharacteristicField(BigInteger characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public final int getPrecision() {
        return 1;
    }

    @Override
    public final BigInteger getBigValue() {
        return characteristic;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares characteristics by value, so separate instances built from equal BigIntegers
        // are equal, which matches hashCode below.
        return this == other
                || other instanceof CharacteristicField && characteristic.equals(((CharacteristicField) other).characteristic);
    }

    @Override
    public final int hashCode() {
        return characteristic.hashCode();
    }
}
