/*
 * Holds a listener that starts as the no-op listener; getSource swaps a null one back to it.
 */
package app.core;

public class StyleHolder implements SourceProvider {
  public Listener style = NoopListener.instance;
  
  final public void setStyle(Listener b) {
    this.style = b;
  }

  @Override
  final public Listener getSource() {
    if (style == null) {
      style = NoopListener.instance;
    }
    return style;
  }
}
