/*
 * Holds a field shape's caption, tooltip and wrap settings on top of the inherited range
 * configuration, and turns them into a RenderSettings object for a given document resource in
 * buildShape.
 */
package app.layout;

import app.core.RenderSettings;

public class FieldItem extends RangeConfig {
    public String caption;
    public String tooltip;
    public RunProcessor wrapSettings;

    public RunProcessor getWrapSettings() {
        return this.wrapSettings;
    }

    @Override
    public int getFormatId() {
        // Format id 42 sets this item apart from TextBoxItem, which reports 44.
        return 42;
    }

    /**
     * 使用解析的数据构建 RenderSettings 实例.
     *
     * @param shapesResource 文档资源
     * @return RenderSettings 实例
     */
    public final RenderSettings buildShape(Document2 shapesResource) {
        RenderSettings shapeData = new RenderSettings(shapesResource.getSettings());
        // The record comes from the inherited buffer, built with the document resource and the
        // isEnabled3 flag.
        shapeData.setRecord(getBuffer().build(shapesResource, isEnabled3()));
        shapeData.setName(this.caption);
        shapeData.setDescription(this.tooltip);
        shapeData.setOpacity(getQuality());
        shapeData.setStyle(new ErrorForwarder(shapesResource.getFontSettings()));
        shapeData.setPaint(new RtfFieldWriter(shapesResource, getWrapSettings()));
        return shapeData;
    }
}
