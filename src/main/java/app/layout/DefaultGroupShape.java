package app.layout;

/**
 * Adds no members, so it behaves exactly like BoxEdges.
 */
public final class DefaultGroupShape extends BoxEdges {
}
