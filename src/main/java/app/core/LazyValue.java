/*
 * Caches the first non-null result of createValue behind a synchronized getter, so a null result
 * is computed again on the next call.
 */
package app.core;

public abstract class LazyValue {
  public Object cached;

  public abstract Object createValue();

  public final synchronized Object getCached() {
    if (this.cached == null) {
      this.cached = this.createValue();
    }

    return this.cached;
  }
}
