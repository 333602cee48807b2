/*
 * Renderer whose constructor replaces its settings with a frame sized by the owner limit, then
 * picks secondary colors by index from the group's series.
 */
package app.layout;

public final class CmapFormat12Reader extends AbstractRenderer {
  public CmapFormat12Reader(LayoutContext4 settings) {
      super(settings);
      super.setSettings(new Frame(StyleTable.createSizedStyle(settings.getOwnerLimit()), null, null));
   }

   @Override
   public final RenderContext4 getSecondaryColor(int index) {
      return pickColor(index, super.getSettings().getGroup().getSeries());
   }
}
