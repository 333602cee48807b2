package app.core;

/**
 * An asymmetric key: it knows the algorithm it is for, which is also what it answers as a key.
 */
public interface BorderStyleBase extends ContentSource {
    ResourceKey getKeyParams();

    @Override
    default ResourceKey getContent() {
        return getKeyParams();
    }
}
