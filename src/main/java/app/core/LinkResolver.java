package app.core;

/**
 * Resolves the link target of a resource while it is written.
 */
public interface LinkResolver {
    void resolve(ResourceConfig config) throws Exception;
}
