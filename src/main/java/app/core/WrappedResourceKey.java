package app.core;

/**
 * Wraps a resource key.
 */
public class WrappedResourceKey implements Resource {
    public final ResourceKey inner;

    public WrappedResourceKey(ResourceKey inner) {
        this.inner = inner;
    }

    /**
     * Returns the wrapped key itself.
     */
    @Override
    public final ResourceKey getAlgorithm() {
        return inner;
    }

    public final ResourceKey getResourceKey() {
        return inner;
    }
}
