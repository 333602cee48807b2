package app.core;

/**
 * Supplies an Asn1Primitive type through a single getter.
 */
public interface TypeProvider {
	Asn1Primitive getType();
}
