package app.core;

/**
 * Implemented by objects that supply {@link ContentData}.
 *
 */
public interface ContentSource {
    /**
     * Returns the content.
     *
     * @return the content
     */
    ContentData getContent();
}
