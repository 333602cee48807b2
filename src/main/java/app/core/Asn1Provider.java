/*
 * Supplies ASN.1 primitives through read, which may fail with an IOException.
 */
package app.core;

import java.io.IOException;

public interface Asn1Provider {
    Asn1Primitive read() throws IOException;
}
