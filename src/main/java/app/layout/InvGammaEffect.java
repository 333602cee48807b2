/*
 * Colour effect at depth 16 that writes the prefix followed by ":invGamma"; parent() returns a
 * fresh instance.
 */
package app.layout;

import app.core.Text2;

public final class InvGammaEffect extends ColorKeyedValue {

   public InvGammaEffect() {}

   @Override
   public final RenderContext4 parent() {
      return new InvGammaEffect();
   }

   @Override
   public final void addPart(String prefix, DocumentPartWriter writer) {
      writer.writeSimple(Text2.format("{0}:invGamma", prefix));
   }

   @Override
   public final int depth() {
      return 16;
   }
}
