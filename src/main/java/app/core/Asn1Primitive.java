package app.core;

public abstract class Asn1Primitive extends Asn1Object {
}
