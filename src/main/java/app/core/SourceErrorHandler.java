package app.core;

/**
 * Receives the problems an input source reports while it is read.
 */
public interface SourceErrorHandler {
}
