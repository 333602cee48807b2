package app.core;

/**
 * Base of the parameter sets of key derivation functions and modes: each is made for one
 * algorithm, fixed at construction.
 */
public abstract class PdfBase implements Resource {
    public final Named algorithm;

    public PdfBase(Named algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public Named getAlgorithm() {
        return algorithm;
    }
}
