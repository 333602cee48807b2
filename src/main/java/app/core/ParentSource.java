package app.core;

/**
 * The input source that included the current one, such as the document holding an external
 * entity reference; null for the document itself.
 */
public interface ParentSource {
}
