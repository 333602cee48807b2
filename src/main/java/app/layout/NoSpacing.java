/*
 * A CopyableNode that always reports zero children.
 */
package app.layout;

public final class NoSpacing extends CopyableNode
{
  @Override
  public final int getChildCount()
  {
    return 0;
  }
}
