package app.core;

/**
 * Interface for name resolvers.
 *
 */
public interface NameResolver {
    /**
     * Resolves a name for the given value.
     *
     * @param value The value whose name is resolved.
     * @return A text string containing the resolved name.
     */
    String resolve(PairSequence value);
}
