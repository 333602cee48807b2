/*
 * A colour effect that multiplies the green channel by its value, rounding and clamping the
 * result. It writes that value as a greenMod attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class GreenModifier extends ColorEffect {
   @Override
   public final void addPart(String prefix, DocumentPartWriter writer) {
      ColorEffect.writeDoubleAttribute("greenMod", prefix, this.getValue(), writer);
   }

   @Override
   public final ColorEffect copyInstance() {
      return new GreenModifier();
   }

   @Override
   public final Color2 resolve(Color2 color) {
      // Alpha, red and blue are kept unchanged; a value of 0.5 turns green 200 into 100.
      return new Color2(
         color.alpha(), color.red(), MathUtil.clampChannel(MathUtil.round(color.green() * this.getValue())), color.blue()
      );
   }

   @Override
   public final int depth() {
      return 10;
   }
}
