/*
 * Marks parsers usable as readable images; adds no members to Parser.
 */
package app.core;

public interface ReadableImage extends Parser {}
