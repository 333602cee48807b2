package app.core;

/**
 * An element declared in a DTD, as PageState keeps them by name.
 */
public abstract class PathWriter {
}
