/*
 * Holds the values of one graphic style as public mutable fields that a writer fills and reads;
 * most of them also have a plain getter and setter that add no checks. Paddings and margins use
 * Integer.MIN_VALUE as an unset marker. getOffset and getSideMargin pick one of the four sides by
 * a lower-case name. The borders and gradient-style objects stay null until their getters first
 * create them, and later calls return that same instance. hasAttr ignores the instance and only
 * compares a value with the shape default from StyleDefaults.
 */
package app.layout;

import java.util.Objects;

/**
 * The values of one ODF style:graphic-properties element, as FrameWriter collects them from a
 * shape's attributes and writes them. Text values are kept as they are written; paddings and
 * margins are in EMU, with Integer.MIN_VALUE meaning not set.
 */
public final class GraphicProperties {
    public String runThrough;
    public String wrapOption;
    public String wrapMode;
    public String flowWithText;
    public boolean autoGrowHeight;
    public boolean fillEnabled;
    public String fillType;
    public String fillColor;
    public String backgroundColor;
    public String backgroundTransparency;
    public String secondaryFillColor;
    public String opacity;
    public String contrast;
    public String luminance;
    /**
     * The draw:color-mode value ("greyscale" or "mono").
     */
    public String fontName;
    public String strokeStyle;
    public String strokeColor;
    public String strokeWidth;
    public String strokeOpacity;
    public String dashName;
    public DocumentMetadata listStyle;
    public String capStyle;
    public String markerStart;
    public String markerEnd;
    /**
     * Both marker indexes start at 0 and have no companion flag, so index 0 and an index never set
     * look the same.
     */
    public int markerStartIndex;
    public int markerEndIndex;
    public String markerStartWidth;
    public String markerEndWidth;
    public String shadow;
    public String shadowColor;
    public String shadowOpacity;
    public String shadowOffsetX;
    public String shadowOffsetY;
    /**
     * Null until getGradientStyle creates it, so code that reads the field directly must handle
     * null.
     */
    public StyleBuilder gradientStyle;
    public String gradientName;
    public int gradientOffset;
    /**
     * The angle starts at 0, which is also a real angle. gradientAngleSet is what tells an
     * explicit 0 from no angle, so set it whenever the angle is assigned.
     */
    public int gradientAngle;
    public boolean gradientAngleSet;
    public boolean mirrored;
    public double cropTop;
    public double cropBottom;
    public double cropLeft;
    public double cropRight;
    public String clipRect;
    public String horizontalPos;
    public String horizontalRel;
    public String verticalPosition;
    public String verticalRel;
    /**
     * Both start at 0 and have setters only; readers use the public fields.
     */
    public int rangeStart;
    public int rangeEnd;
    /**
     * MIN_VALUE rather than 0 marks an unset padding, so an explicit padding of 0 stays distinct.
     * Test for the marker before doing arithmetic: unset padding minus 1 wraps to
     * Integer.MAX_VALUE.
     */
    public int topPadding = Integer.MIN_VALUE;
    public int bottomPadding = Integer.MIN_VALUE;
    public int leftPadding = Integer.MIN_VALUE;
    public int rightPadding = Integer.MIN_VALUE;
    /**
     * Margins use the same MIN_VALUE marker as paddings, and getSideMargin returns it unchanged.
     */
    public int topMargin = Integer.MIN_VALUE;
    public int bottomMargin = Integer.MIN_VALUE;
    public int leftMargin = Integer.MIN_VALUE;
    public int rightMargin = Integer.MIN_VALUE;
    /**
     * Null until getBorders creates it; direct field reads can see null even though the getter
     * never returns null.
     */
    public BorderSet2 borders;
    /**
     * How many attributes gave a graphic property; the element is written only while it is
     * positive.
     */
    public int propertyCount;
    /**
     * Counts the frames a field export writes with this style.
     */
    public int frameIndex;

    /**
     * True when the attribute holds the shape default, which the style already stands for.
     */
    public final boolean hasAttr(int attrCode, Object value) {
        // The value must match the default's type exactly, because Objects.equals defers to
        // equals. An Integer 5 does not match a Long 5 default. A null value matches only a null
        // default.
        return Objects.equals(StyleDefaults.getProperty(attrCode), value);
    }

    /**
     * The padding of one side ("top", "bottom", "left" or "right"); Integer.MIN_VALUE when unset.
     */
    public final int getOffset(String side) {
        // The switch is case-sensitive, and a null side throws NullPointerException. Any other
        // unknown name, such as "Top", returns MIN_VALUE just as an unset side does, so callers
        // cannot tell the two apart.
        switch (side) {
            case "top":
                return this.topPadding;
            case "bottom":
                return this.bottomPadding;
            case "left":
                return this.leftPadding;
            case "right":
                return this.rightPadding;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * The margin of one side, like getOffset.
     */
    public final int getSideMargin(String side) {
        // Same side names and same null and unknown-name behaviour as getOffset, but over the four
        // margin fields.
        switch (side) {
            case "top":
                return this.topMargin;
            case "bottom":
                return this.bottomMargin;
            case "left":
                return this.leftMargin;
            case "right":
                return this.rightMargin;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Created on first use.
     */
    public final BorderSet2 getBorders() {
        // A second call returns the same object, so edits made through earlier calls accumulate.
        // Assigning the public field directly replaces what later calls return.
        if (this.borders == null) {
            this.borders = new BorderSet2();
        }
        return this.borders;
    }

    /**
     * Created on first use; the gradient colours, opacities and shape collect here.
     */
    public final StyleBuilder getGradientStyle() {
        // Creates the builder lazily, the same way getBorders does; all gradient parts set through
        // it land in one shared instance.
        if (this.gradientStyle == null) {
            this.gradientStyle = new StyleBuilder();
        }
        return this.gradientStyle;
    }

    /**
     * These accessors read and write the public fields with no validation. Writing a field
     * directly and calling its setter have the same effect.
     */
    public final String getRunThrough() { return this.runThrough; }

    public final void setRunThrough(String value) { this.runThrough = value; }

    public final String getWrapOption() { return this.wrapOption; }

    public final void setWrapOption(String value) { this.wrapOption = value; }

    public final String getWrapMode() { return this.wrapMode; }

    public final void setWrapMode(String value) { this.wrapMode = value; }

    public final String getFlowWithText() { return this.flowWithText; }

    public final void setFlowWithText(String value) { this.flowWithText = value; }

    public final boolean isAutoGrowHeight() { return this.autoGrowHeight; }

    public final void setAutoGrowHeight(boolean value) { this.autoGrowHeight = value; }

    public final boolean isFillEnabled() { return this.fillEnabled; }

    public final void setFillEnabled(boolean value) { this.fillEnabled = value; }

    public final String getFillType() { return this.fillType; }

    public final void setFillType(String value) { this.fillType = value; }

    public final String getFillColor() { return this.fillColor; }

    public final void setFillColor(String value) { this.fillColor = value; }

    public final String getBackgroundColor() { return this.backgroundColor; }

    public final void setBackgroundColor(String value) { this.backgroundColor = value; }

    public final String getBackgroundTransparency() { return this.backgroundTransparency; }

    public final void setBackgroundTransparency(String value) { this.backgroundTransparency = value; }

    public final String getSecondaryFillColor() { return this.secondaryFillColor; }

    public final void setSecondaryFillColor(String value) { this.secondaryFillColor = value; }

    public final String getOpacity() { return this.opacity; }

    public final void setOpacity(String value) { this.opacity = value; }

    public final String getContrast() { return this.contrast; }

    public final void setContrast(String value) { this.contrast = value; }

    public final String getLuminance() { return this.luminance; }

    public final void setLuminance(String value) { this.luminance = value; }

    /**
     * fontName has a setter but no getter; it is read through the public field.
     */
    public final void setFontName(String value) { this.fontName = value; }

    public final String getStrokeStyle() { return this.strokeStyle; }

    public final void setStrokeStyle(String value) { this.strokeStyle = value; }

    public final String getStrokeColor() { return this.strokeColor; }

    public final void setStrokeColor(String value) { this.strokeColor = value; }

    public final String getStrokeWidth() { return this.strokeWidth; }

    public final void setStrokeWidth(String value) { this.strokeWidth = value; }

    public final String getStrokeOpacity() { return this.strokeOpacity; }

    public final void setStrokeOpacity(String value) { this.strokeOpacity = value; }

    public final String getDashName() { return this.dashName; }

    public final void setDashName(String value) { this.dashName = value; }

    public final DocumentMetadata getListStyle() { return this.listStyle; }

    public final void setListStyle(DocumentMetadata value) { this.listStyle = value; }

    public final String getCapStyle() { return this.capStyle; }

    public final void setCapStyle(String value) { this.capStyle = value; }

    public final String getMarkerStart() { return this.markerStart; }

    public final void setMarkerStart(String value) { this.markerStart = value; }

    public final String getMarkerEnd() { return this.markerEnd; }

    public final void setMarkerEnd(String value) { this.markerEnd = value; }

    public final int getMarkerStartIndex() { return this.markerStartIndex; }

    public final void setMarkerStartIndex(int value) { this.markerStartIndex = value; }

    public final int getMarkerEndIndex() { return this.markerEndIndex; }

    public final void setMarkerEndIndex(int value) { this.markerEndIndex = value; }

    public final String getMarkerStartWidth() { return this.markerStartWidth; }

    public final void setMarkerStartWidth(String value) { this.markerStartWidth = value; }

    public final String getMarkerEndWidth() { return this.markerEndWidth; }

    public final void setMarkerEndWidth(String value) { this.markerEndWidth = value; }

    public final String getShadow() { return this.shadow; }

    public final void setShadow(String value) { this.shadow = value; }

    public final String getShadowColor() { return this.shadowColor; }

    public final void setShadowColor(String value) { this.shadowColor = value; }

    public final String getShadowOpacity() { return this.shadowOpacity; }

    public final void setShadowOpacity(String value) { this.shadowOpacity = value; }

    public final String getShadowOffsetX() { return this.shadowOffsetX; }

    public final void setShadowOffsetX(String value) { this.shadowOffsetX = value; }

    public final String getShadowOffsetY() { return this.shadowOffsetY; }

    public final void setShadowOffsetY(String value) { this.shadowOffsetY = value; }

    public final String getGradientName() { return this.gradientName; }

    public final void setGradientName(String value) { this.gradientName = value; }

    public final int getGradientOffset() { return this.gradientOffset; }

    public final void setGradientOffset(int value) { this.gradientOffset = value; }

    public final int getGradientAngle() { return this.gradientAngle; }

    public final void setGradientAngle(int value) { this.gradientAngle = value; }

    public final boolean isGradientAngleSet() { return this.gradientAngleSet; }

    public final void setGradientAngleSet(boolean value) { this.gradientAngleSet = value; }

    public final boolean isMirrored() { return this.mirrored; }

    public final void setMirrored(boolean value) { this.mirrored = value; }

    public final double getCropTop() { return this.cropTop; }

    public final void setCropTop(double value) { this.cropTop = value; }

    public final double getCropBottom() { return this.cropBottom; }

    public final void setCropBottom(double value) { this.cropBottom = value; }

    public final double getCropLeft() { return this.cropLeft; }

    public final void setCropLeft(double value) { this.cropLeft = value; }

    public final double getCropRight() { return this.cropRight; }

    public final void setCropRight(double value) { this.cropRight = value; }

    public final String getClipRect() { return this.clipRect; }

    public final void setClipRect(String value) { this.clipRect = value; }

    public final String getHorizontalPos() { return this.horizontalPos; }

    public final void setHorizontalPos(String value) { this.horizontalPos = value; }

    public final String getHorizontalRel() { return this.horizontalRel; }

    public final void setHorizontalRel(String value) { this.horizontalRel = value; }

    /**
     * getVerticalPos and setVerticalPos work on the field verticalPosition; a search for a field
     * named verticalPos finds nothing.
     */
    public final String getVerticalPos() { return this.verticalPosition; }

    public final void setVerticalPos(String value) { this.verticalPosition = value; }

    public final String getVerticalRel() { return this.verticalRel; }

    public final void setVerticalRel(String value) { this.verticalRel = value; }

    /**
     * The range fields have setters only, and no order between start and end is enforced here.
     */
    public final void setRangeStart(int value) { this.rangeStart = value; }

    public final void setRangeEnd(int value) { this.rangeEnd = value; }

    /**
     * Passing Integer.MIN_VALUE to any padding or margin setter returns that side to unset;
     * getOffset and getSideMargin then report it as unset.
     */
    public final void setTopPadding(int value) { this.topPadding = value; }

    public final void setBottomPadding(int value) { this.bottomPadding = value; }

    public final void setLeftPadding(int value) { this.leftPadding = value; }

    public final void setRightPadding(int value) { this.rightPadding = value; }

    public final void setTopMargin(int value) { this.topMargin = value; }

    public final void setBottomMargin(int value) { this.bottomMargin = value; }

    public final void setLeftMargin(int value) { this.leftMargin = value; }

    public final void setRightMargin(int value) { this.rightMargin = value; }

    public final int getPropertyCount() { return this.propertyCount; }

    /**
     * The count is stored as given with no bound check, so a negative value is kept as is.
     */
    public final void setPropertyCount(int value) { this.propertyCount = value; }
}
