/*
 * Declares a single accessor that supplies a PathTransformer context.
 */
package app.core;

public interface Provider {
    PathTransformer getContext();
}
