/*
 * Exposes a single getter that returns a structure's root node.
 */
package app.core;

public abstract interface RootProvider
{
  public abstract RootNode getRoot();
}
