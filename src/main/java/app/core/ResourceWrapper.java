package app.core;

public final class ResourceWrapper extends SettingsHandlerRegistry
{
  public ClipRect resource;

  /**
   * The held ClipRect is replaced as given, including null.
   */
  public final void setResource(ClipRect resource)
  {
    this.resource = resource;
  }
}
