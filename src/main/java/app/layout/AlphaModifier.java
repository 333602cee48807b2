/*
 * Color effect that multiplies a color's alpha by the effect's value and writes that value as an
 * alphaMod attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class AlphaModifier extends ColorEffect {

  @Override
  public final Color2 resolve(Color2 color) {
    // Example: alpha 200 with value 0.5 gives 100.0, which is rounded to 100 before the new color
    // is built.
    return new Color2(MathUtil.round(color.alpha() * this.getValue()), color);
  }

  @Override
  public final void addPart(String prefix, DocumentPartWriter writer) {
    ColorEffect.writeDoubleAttribute("alphaMod", prefix, this.getValue(), writer);
  }

  @Override
  public final ColorEffect copyInstance() {
    return new AlphaModifier();
  }

  @Override
  public final int depth() {
    return 1;
  }
}
