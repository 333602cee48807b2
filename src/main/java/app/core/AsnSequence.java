package app.core;

public abstract class AsnSequence extends Asn1Primitive {
}
