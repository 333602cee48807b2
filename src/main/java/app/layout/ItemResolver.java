package app.layout;

/// <summary>
/// Maps features to arguments.
/// </summary>
public abstract class ItemResolver {
  // Members
  /// <summary>
  /// Gets the code for the feature.
  /// </summary>
  /// <param name="feature">Feature to resolve.</param>
  /// <returns>Feature code or -1 if not represented.</returns>
  public abstract int indexOf(ContentNode2 feature) throws Exception;
  /// <summary>
  /// Gets the index of a particular argument.
  /// </summary>
  /// <param name="argument">Argument to match.</param>
  /// <returns>Argument index, negative if not represented.</returns>
  public abstract int findIndex(DataRecord2 argument) throws Exception;
  /// <summary>
  /// Creates a handle for the given footnote.
  /// </summary>
  /// <param name="breakPoint">Footnote to encode.</param>
  /// <returns>Matching handle.</returns>
  public abstract ParagraphSpan createHandle(Footnote breakPoint) throws Exception;
  /// <summary>
  /// Creates an element for an argument.
  /// </summary>
  /// <param name="argument">Argument to query.</param>
  /// <param name="featureObject">Search to use.</param>
  /// <returns>Created element.</returns>
  public abstract DocumentElement createState(DataRecord2 argument, ChainedSearch featureObject) throws Exception;
  /// <summary>
  /// Applies a change to an argument.
  /// </summary>
  /// <param name="argument">Argument to change.</param>
  /// <param name="formattable">Filter to apply.</param>
  public abstract void applyChange(DataRecord2 argument, LayoutFilter formattable) throws Exception;
  /// <summary>
  /// Checks whether the feature applies.
  /// </summary>
  /// <param name="feature">Feature to query.</param>
  /// <param name="ignoreLinks">Whether links are ignored.</param>
  /// <returns><i>true</i> if it applies.</returns>
  public abstract boolean isApplicable(ContentNode2 feature, boolean ignoreLinks) throws Exception;
  /// <summary>
  /// Gets the context in use.
  /// </summary>
  /// <returns>The applicable context.</returns>
  public abstract DocumentContext4 getFactory();

  /// <summary>
  /// Gets the code for the feature as a value.
  /// </summary>
  /// <param name="feature">Feature to resolve.</param>
  /// <returns>Feature code or null if not represented.</returns>
  public final AbstractValue resolve(ContentNode2 feature) throws Exception
  {
    // Only -1 means not represented; any other code, negatives included, is wrapped, so -2 becomes
    // a NumberNode of -2.
    int code = indexOf(feature);
    if(code != -1)
    {
      return new NumberNode(code);
    }
    return null;
  }

  /// <summary>
  /// Obtains a matching entry.
  /// </summary>
  /// <param name="parameterName">Argument to return.</param>
  /// <returns>The entry or null if not represented.</returns>
  public final DocumentNode getItem(DataRecord2 parameterName) throws Exception
  {
    int index = findIndex(parameterName);
    // Here any negative index means absent, unlike resolve, which tests only -1. The index points
    // into the nodes of the argument's own document.
    if(index >= 0){ return (DocumentNode) parameterName.getDocument().getChildAt(2, index, false); }
    return null;
  }
}
