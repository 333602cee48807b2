/*
 * Base class whose constructor calls ModuleLoader.initialize before any subclass constructor body
 * runs.
 */
package app.core;

public abstract class InitializingBase<TResource extends Resource>  {
  public InitializingBase()
  {
    ModuleLoader.initialize();
  }
}
