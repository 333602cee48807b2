package app.core;

/**
 * Combines StreamSource and ContentNode and adds no members of its own.
 */
public interface Renderable extends StreamSource, ContentNode {
}
