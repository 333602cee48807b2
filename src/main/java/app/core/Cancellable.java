/*
 * Reports through a single query whether the implementer has been cancelled.
 */
package app.core;

public abstract interface Cancellable
{
  public abstract boolean isCancelled();
}
