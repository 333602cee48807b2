/*
 * Collects callout settings for a VML o:callout element. setValue formats each property id's value
 * into a string field and counts the values that differ from their defaults. write emits the
 * element with all fields only when that count is positive. An instance is filled by setValue
 * calls before a single write.
 */
package app.layout;

public final class WrapWriter {

    // Number of callout properties that differ from their defaults.
    public int setCount = 0;

    /**
     * Each string field starts null and is set only by setValue for its own property id.
     */
    public String type = null;

    public String gap = null;

    public String angle = null;

    public String drop = null;

    public String distance = null;

    public String length = null;

    public String on = null;

    public String accentBar = null;

    public String textBorder = null;

    public String minusX = null;

    public String minusY = null;

    public String dropAuto = null;

    public String lengthSpecified = null;

    public AttributeWriter writer;

    public WrapWriter(AttributeWriter writer) {
        this.writer = writer;
    }

    /**
     * Non-Boolean values always count. A Boolean counts only when it differs from its default, so
     * 889 with false counts but 889 with true does not. Ids outside the cases still count but set
     * no field, and repeating an id counts it again.
     */
    public final void setValue(int propId, Object value) {
        // 889 and 891 default to true, the other flags to false
        if (!(value instanceof Boolean) || ((propId != 889 && propId != 891) ? ((Boolean) value).booleanValue() : !((Boolean) value).booleanValue())) {
            this.setCount++;
        }
        // Ids 832 to 837 expect Integer values. 832, 834 and 835 map through ShapeEnumTables,
        // while 833, 836 and 837 are EMU lengths formatted by CssUtil.
        switch (propId) {
            case 832:
                this.type = ShapeEnumTables.connectorSegmentName((Integer) value);
                return;
            case 833:
                this.gap = CssUtil.formatEmuLength((Integer) value);
                return;
            case 834:
                this.angle = ShapeEnumTables.rotationName((Integer) value);
                return;
            case 835:
                this.drop = ShapeEnumTables.verticalAlignmentName((Integer) value);
                return;
            case 836:
                this.distance = CssUtil.formatEmuLength((Integer) value);
                return;
            case 837:
                this.length = CssUtil.formatEmuLength((Integer) value);
                return;
            default:
                switch (propId) {
                    case 889:
                        // The second argument to formatOptionalBoolean matches the default used
                        // for counting above.
                        this.on = CssUtil.formatOptionalBoolean(value, true);
                        return;
                    case 890:
                        this.accentBar = CssUtil.formatOptionalBoolean(value, false);
                        return;
                    case 891:
                        this.textBorder = CssUtil.formatOptionalBoolean(value, true);
                        return;
                    case 892:
                        this.minusX = CssUtil.formatOptionalBoolean(value, false);
                        return;
                    case 893:
                        this.minusY = CssUtil.formatOptionalBoolean(value, false);
                        return;
                    case 894:
                        this.dropAuto = CssUtil.formatOptionalBoolean(value, false);
                        return;
                    case 895:
                        this.lengthSpecified = CssUtil.formatOptionalBoolean(value, false);
                        return;
                    default:
                        return;
                }
        }
    }

    public final void write() {
        // Nothing is written when no property was set or every property was left at its default.
        if (this.setCount <= 0) {
            return;
        }
        this.writer.writeLabeled("o:callout");
        // v:ext="edit" goes on every callout element that is written.
        this.writer.writeAttribute("v:ext", "edit");
        this.writer.writeAttribute("type", this.type);
        this.writer.writeAttribute("gap", this.gap);
        this.writer.writeAttribute("angle", this.angle);
        this.writer.writeAttribute("drop", this.drop);
        this.writer.writeAttribute("distance", this.distance);
        this.writer.writeAttribute("length", this.length);
        this.writer.writeAttribute("on", this.on);
        this.writer.writeAttribute("accentbar", this.accentBar);
        this.writer.writeAttribute("textborder", this.textBorder);
        this.writer.writeAttribute("minusx", this.minusX);
        this.writer.writeAttribute("minusy", this.minusY);
        this.writer.writeAttribute("dropauto", this.dropAuto);
        this.writer.writeAttribute("lengthspecified", this.lengthSpecified);
        this.writer.endElement();
    }
}
