package app.core;

/**
 * Implemented by keys: the algorithm the key is for.
 *
 */
public interface ContentSource {
    /**
     * Returns the algorithm.
     *
     * @return the algorithm
     */
    ResourceKey getContent();
}
