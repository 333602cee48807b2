package app.layout;

/** Similar to <see cref="CopyableNode"/>, but always has two nodes. */
public final class FixedTwoType extends CopyableNode
{
  /// <remarks>The current implementation always returns two.</remarks>
  @Override
  public final int getChildCount()
  {
    // Fixed at two, whatever children the node actually holds.
    return 2;
  }
}
