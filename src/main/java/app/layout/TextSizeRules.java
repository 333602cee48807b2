/*
 * Supplies fixed declarations: the base rule sets a smaller font size, and the styles rule adds
 * superscript vertical alignment with normal line height.
 */
package app.layout;

public final class TextSizeRules extends ElementAttributes {
  @Override
  public final void applyBase(SourceNode baseStyle, StyleSink styleSet) {
    styleSet.put(new StringStyleProperty("font-size", DecorationKind.smaller, (byte) 0));
  }

  @Override
  public final void applyStyles(SourceNode paragraphStyle, StyleSink styleSet) {
    styleSet.put(new StringStyleProperty("vertical-align", DecorationKind.superScript, (byte) 0));
    styleSet.put(new StringStyleProperty("line-height", DecorationKind.normal, (byte) 0));
  }
}
