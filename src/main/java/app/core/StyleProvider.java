package app.core;

/**
 * A finite field built as an extension of a prime field: the base field's value and precision,
 * scaled by the degree, and the exponents of the minimal polynomial that defines the extension.
 */
public interface StyleProvider extends BigValue {
    IntBlockSource getStyle();
}
