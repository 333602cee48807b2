package app.core;

/**
 * Builds engines of type T, each checked by its known-answer self-test before it is returned.
 */
public abstract class TestedEngineFactory<T> {
   public abstract T create();
}
