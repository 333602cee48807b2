/*
 * Prices a text segment by multiplying its font's string width by factor.
 */
package app.core;

public final class ScaledCost implements CostFunction {
  public double factor;

  public ScaledCost(double factor) {
    this.factor = factor;
  }

  @Override
  public final double advance(Segment seg) throws Exception {
    String text = seg.toString();
    double width = seg.getFont().getStringWidth(text);
    return width * factor;
  }

  @Override
  public final double kerningCost(Segment seg) throws Exception {
    String text = seg.toString();
    if (!StringUtils.hasText(text)) return 0.0;
    double width = seg.getFont().getStringWidth(text);
    int cpCount = CodePointIterator.countCodePoints(text);
    // Spreads only the extra width over the code points; for example, width 100, factor 1.2 and
    // five code points give 4.0.
    return width * (factor - 1.0) / cpCount;
  }
}
