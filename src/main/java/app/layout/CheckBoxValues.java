/*
 * Holds the four strings of a check box. The constructor sets the true and false values to "true"
 * and "false", while the export and default values stay null until set. The accessors read and
 * write the public fields without checks.
 */
package app.layout;

/**
 * 存储真值/假值/导出值/默认值。
 */
public final class CheckBoxValues {
    public String trueValue;
    public String falseValue;
    public String exportValue;
    public String defaultValue;

    public final String getExportValue() {
        return this.exportValue;
    }

    public final void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public final void setExportValue(String exportValue) {
        this.exportValue = exportValue;
    }

    public final String getTrueValue() {
        return this.trueValue;
    }

    public final void setFalseValue(String falseValue) {
        this.falseValue = falseValue;
    }

    public final String getDefaultValue() {
        return this.defaultValue;
    }

    public final String getFalseValue() {
        return this.falseValue;
    }

    public final void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    public CheckBoxValues() {
        this.trueValue = "true";
        this.falseValue = "false";
    }
}
