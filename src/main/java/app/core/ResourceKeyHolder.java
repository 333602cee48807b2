package app.core;

/**
 * Parameters made for one algorithm, named by its resource key.
 */
public abstract class ResourceKeyHolder implements Resource {
    public final ResourceKey resourceKey;

    public ResourceKeyHolder(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    @Override
    public final ResourceKey getAlgorithm() {
        return resourceKey;
    }
}
