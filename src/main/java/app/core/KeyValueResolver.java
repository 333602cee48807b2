package app.core;

/**
 * Resolves a value from a base key and a final key.
 */
public interface KeyValueResolver {

    /**
     * Derives a value from its keys.
     *
     * @param baseKey {@link String} base key
     * @param finalKey {@link String} unique key
     * @return derived {@link Object}
     *
     * @throws ParseException if the value cannot be resolved
     *
     */
    Object resolve(final String baseKey,
            final String finalKey) throws ParseException;
}
