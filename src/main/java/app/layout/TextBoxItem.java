/*
 * Holds a text box's alternative text, description, wrap settings and display flags on top of the
 * inherited range configuration, and builds a ConfigurableFilter from them in buildShape. A new
 * item is visible with wrap type 1 until the parser changes these fields.
 */
package app.layout;

import app.core.ConfigurableFilter;

public class TextBoxItem extends RangeConfig {
    public String altText;
    public String description;
    public RunProcessor wrapSettings;
    public boolean visible;
    public boolean hidden;
    public boolean behindText;
    public int wrapType;

    public RunProcessor getWrapSettings() {
        return this.wrapSettings;
    }

    @Override
    public int getFormatId() {
        // Format id 44 sets this item apart from FieldItem, which reports 42.
        return 44;
    }

    public TextBoxItem() {
        this.visible = true;
        this.wrapType = 1;
    }

    /**
     * 使用解析的数据构建 ConfigurableFilter 实例.
     *
     * @param shapesResource 文档资源
     * @return ConfigurableFilter 实例
     */
    public final ConfigurableFilter buildShape(Document2 shapesResource) {
        ConfigurableFilter formContainer = new ConfigurableFilter(shapesResource.getSettings());
        formContainer.setCacheSettings(super.getMode());
        formContainer.setHidden(this.hidden);
        formContainer.setQuality(getQuality());
        formContainer.setVisible(this.visible);
        // Resources come from the inherited buffer, built with the document resource and the
        // isEnabled3 flag.
        formContainer.setResources(getBuffer().build(shapesResource, isEnabled3()));
        formContainer.setName(this.altText);
        formContainer.setDescription(this.description);
        formContainer.setStyle(new ErrorForwarder(shapesResource.getFontSettings()));
        formContainer.setFieldWriter(new RtfFieldWriter(shapesResource, getWrapSettings()));

        int mode;

        // Wrap types 0 and 2 map to the same mode; 1 and any other value, such as 7 or -1, become
        // mode 1.
        switch (this.wrapType) {
            case 0:
                mode = 0;
                break;
            case 1:
            default:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }

        formContainer.setMode(mode);
        // The behindText flag is passed as the active flag.
        formContainer.setActive(this.behindText);
        return formContainer;
    }
}
