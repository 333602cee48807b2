package app.core;

public final class Asn1Integer extends Asn1Primitive {
}
