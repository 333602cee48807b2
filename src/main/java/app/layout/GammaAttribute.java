/*
 * Tags a color value as gamma. parent returns a fresh instance, addPart writes the name followed
 * by ":gamma", and depth is always 7.
 */
package app.layout;

import app.core.Text2;

public final class GammaAttribute extends ColorKeyedValue {
   @Override
   public final RenderContext4 parent() {
      return new GammaAttribute();
   }

   @Override
   public final void addPart(String name, DocumentPartWriter writer) {
      writer.writeSimple(Text2.format("{0}:gamma", name));
   }

   @Override
   public final int depth() {
      return 7;
   }
}
