/*
 * Span element for a minus sign with text "-", type 9217 and weight 1. The static evaluate builds
 * a temporary instance with the given format, places it under the box and returns its measured
 * offset. Alignment depends on whether the format has metrics and is a symbol font.
 */
package app.layout;

public class UnaryMinusOperator extends Span2 {

  public static int evaluate(LayoutBox box, SvgStyle format) throws Exception {
    UnaryMinusOperator barElem = new UnaryMinusOperator();
    barElem.applyNewFormat(format);
    barElem.setParent(box);
    // The offset is measured after both the format and the parent are set on the temporary span.
    return barElem.measureOffset();
  }

  @Override
  public final boolean isRightAligned() {
    // This and isCentered are both true for a measurable symbol font when isVariantTwo holds.
    return this.getFormatRef().hasMetrics() && (!this.getFormatRef().isSymbolFont() || this.isVariantTwo());
  }

  @Override
  public final boolean isCentered() {
    // A non-symbol font with metrics is right-aligned only, and a symbol font without variant two
    // is neither right-aligned nor centered.
    return this.getFormatRef().hasMetrics() && this.getFormatRef().isSymbolFont() && this.isVariantTwo();
  }

  @Override
  public final Span2 createCopy() throws Exception {
    UnaryMinusOperator barElem = new UnaryMinusOperator();
    // The new instance gets this one's style through copyStyleTo. No parent is set.
    this.copyStyleTo(barElem);
    return barElem;
  }

  @Override
  public final int getType() {
    return 9217;
  }

  @Override
  public final void updateContainer() {
  }

  @Override
  public final int getWeight() {
    return 1;
  }

  @Override
  public final String getText() {
    return "-";
  }
}
