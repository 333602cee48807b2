/*
 * Contract pairing an integer precision with a BigInteger value.
 */
package app.core;

import java.math.BigInteger;

public interface BigValue {
    int getPrecision();

    BigInteger getBigValue();
}
