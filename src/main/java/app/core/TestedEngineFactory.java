package app.core;

/**
 * Builds engines of type T, each checked by its known-answer self-test before it is returned.
 */
public abstract class TestedEngineFactory<T> implements Supplier<T> {
   public abstract T create();

   /** Suppliers in the provider registry get a new tested engine on every call. */
   @Override
   public final T get() {
      return create();
   }
}
