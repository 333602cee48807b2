/*
 * A colour effect that multiplies HSL saturation by its value and keeps the original alpha; a
 * value of 0.5 halves saturation. It is written out as a satMod attribute.
 */
package app.layout;

public final class SaturationModifier extends ColorEffect {
   @Override
   public final app.core.Color2 resolve(app.core.Color2 color) {
      app.core.HslColor hsl = new app.core.HslColor(color);
      hsl.setSaturation(hsl.getSaturation() * this.getValue());
      return new app.core.Color2(color.alpha(), hsl.toRgb());
   }

   @Override
   public final void addPart(String partName, DocumentPartWriter writer) {
      ColorEffect.writeDoubleAttribute("satMod", partName, this.getValue(), writer);
   }

   @Override
   public final ColorEffect copyInstance() {
      // Returns a new instance, and this method does not set its value.
      return new SaturationModifier();
   }

   @Override
   public final int depth() {
      return 24;
   }
}
