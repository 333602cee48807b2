package app.core;

/**
 * Makes the random bit generator that a LazyCipher runs, from the entropy source it is given.
 */
public interface CounterRule {
    BlockTransform create(ImageData entropySource);
}
