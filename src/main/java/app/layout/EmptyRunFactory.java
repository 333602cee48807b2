package app.layout;

/**
 * Produces an AcceptAllFilter when the element has no items,
 * null otherwise.
 */
public final class EmptyRunFactory extends ResolverFactory {

  /**
   * Produce an AcceptAllFilter for an element with
   * no items; null otherwise.
   */
  @Override
  public final NamedValue2 resolveStyle(
    EmptyElement restriction) {
    NamedValue2 result = null;
    // Only a count of exactly zero yields a filter; any other count returns null.
    if (restriction.getCount() == 0)
      result = new AcceptAllFilter();
    return result;
  }
}
