package app.core;

/**
 * A pattern resource that can be matched against a later fill, such as a shading pattern.
 */
public interface MatchablePattern extends GraphicsResource {
}
