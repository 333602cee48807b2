/*
 * Renderer whose colour scheme is built from the settings' owner limit (style, weighted style and
 * border). Primary colours come from the descriptor's series and secondary colours from the
 * group's series, both through pickColor.
 */
package app.layout;

public final class CyclicPalette extends AbstractRenderer {

  public static int[] palette = new int[] { 3, 8, 10, 11, 9, 1, 7, 4, 2 };
  
  
  public CyclicPalette(LayoutContext4 settings) {
    super(settings);
    Frame schemes = new Frame(StyleTable.createStyle(settings.getOwnerLimit()), StyleTable.createWeightedStyle(settings.getOwnerLimit(), false), StyleTable.borderFor(settings.getOwnerLimit()));
    setSettings(schemes);
  }
  
  public static int colorAt(int index) {
    // The index wraps every 9 entries: 10 % 9 = 1 gives 8. A negative index leaves a negative
    // remainder and indexes outside the array.
    int paletteIndex = index % 9;
    return CyclicPalette.palette[paletteIndex];
  }

  @Override
  public final RenderContext4 getPrimaryColor(int index) {
    return this.pickColor(index, this.getSettings().getDescriptor().getSeries());
  }

  @Override
  public final RenderContext4 getSecondaryColor(int index) {
    return this.pickColor(index, this.getSettings().getGroup().getSeries());
  }
  
  
}
