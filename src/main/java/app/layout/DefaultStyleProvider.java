/*
 * Applies the same three styles whatever the flags: display block, a monospace font-family, and
 * white-space pre.
 */
package app.layout;

public final class DefaultStyleProvider extends ElementAttributes {
  @Override
  public final void applyStyles(SourceNode flags, StyleSink styles) {
    styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
    styles.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
    styles.put(new StringStyleProperty("white-space", DecorationKind.pre, (byte) 0));
  }
}
