package app.core;

public final class AsnInteger extends Asn1Primitive {
}
