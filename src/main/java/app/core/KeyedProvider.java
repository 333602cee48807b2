package app.core;

/**
 * Base of the key-pair generators: each is made for one algorithm, which getAlgorithm names.
 */
public abstract class KeyedProvider extends PdfBase {
    public KeyedProvider(ResourceKey algorithm) {
        super(algorithm);
    }
}
