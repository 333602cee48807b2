/*
 * Style rule that adds a dotted bottom border style and width to any node whose "title" lookup is
 * non-null.
 */
package app.layout;

public final class TitleBorderRule extends ElementAttributes {
  public static PropertyList BOTTOM_BORDER_STYLE = new PropertyList(new StringStyleProperty("border-bottom-style", DecorationKind.dotted, (byte)0), new StringStyleProperty("border-bottom-width", new AbsoluteLength(1.0D, 6), (byte)0));
  
  @Override
  public final void applyStyles(SourceNode node, StyleSink styleSink) {
    if (node.translate("title") != null)
      styleSink.addAll(BOTTOM_BORDER_STYLE); 
  }
}
