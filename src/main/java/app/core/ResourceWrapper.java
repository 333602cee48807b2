package app.core;

public final class ResourceWrapper extends GraphicsState2
{
  public Rect2 resource;

  /**
   * The held Rect2 is replaced as given, including null.
   */
  public final void setResource(Rect2 resource)
  {
    this.resource = resource;
  }
}
