package app.core;

/**
 * Listens to the clip (CachedDocument) and the transform (ResourceSet) a content builder draws
 * under.
 */
public interface Resource2 {
    /**
     * The clip changed: content from now on starts a new content stream.
     */
    void clearContent();

    /**
     * The transform changed: content from now on starts a new group with the new transform.
     */
    void clearFill();
}
