/*
 * Maps colours to the single-component DeviceGray space with the g and G operators, turning RGB
 * into one luminance value.
 */
package app.core;

public final class GrayColorSpace extends ColorType {
   @Override
   public final String getFillOperator() {
      return "g";
   }

   @Override
   public final String getStrokeOperator() {
      return "G";
   }

   @Override
   public final int getComponentCount() {
      return 1;
   }

   @Override
   public final String getColorSpaceName() {
      return "/DeviceGray";
   }

   @Override
   public final String formatColor(Color2 color) {
      color.isGray();

        // The weights sum to 1, so white gives 1.0 and pure red gives 0.3.
        double val = ((double)color.red() * 0.3 + (double)color.green() * 0.59 + (double)color.blue() * 0.11) / 255.0;
      return Text2.format("{0}", PdfWriter.formatFloat((float)val));
   }
}
