package app.layout;

/**
 * Abstract base class for element visitors.
 */
public abstract class ElementVisitor4 {

  /**
   * Visits the specified sink.
   */
  public abstract void visit(MessageSink sink);
}
