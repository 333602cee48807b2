package app.core;

import java.io.IOException;

/**
 * An ASN.1 object held in a form that is parsed or built on demand, such as encoded bytes, that
 * can yield the full primitive.
 */
public interface StreamSource {
    Asn1Primitive buildPrimitive() throws IOException;
}
