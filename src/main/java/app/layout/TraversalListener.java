package app.layout;

/// <summary>
/// Listener for node traversal.
/// </summary>
public abstract class TraversalListener
{
  /// <summary>
  /// Called when leaving an element.
  /// </summary>
  /// <param name="context">Context call.</param>
  public abstract void exit(AbstractDocumentBuilder context)throws Exception;


  /// <summary>
  /// Called when entering an element.
  /// </summary>
  /// <param name="context">Context call.</param>
  public abstract void enter(AbstractDocumentBuilder context)throws Exception;
}
