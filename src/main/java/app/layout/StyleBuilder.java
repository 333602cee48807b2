package app.layout;

/**
 * A draw:gradient definition of an ODF document: its name and display name (the pair's first and
 * second values) and its attributes as written: the style (linear, axial, radial, ellipsoid,
 * square, rectangular), centre, angle, border, and start and end colours and intensities.
 */
public final class StyleBuilder extends ValuePair {
    public String style;
    public String cx;
    public String cy;
    public String angle;
    public String border;
    public String startColor;
    public String endColor;
    public String startIntensity;
    public String endIntensity;

    public final String getName() {
        return this.getFirstValue();
    }

    public final String getDisplayName() {
        return this.getSecondValue();
    }

    public final String getStyle() {
        return this.style;
    }

    public final void setStyle(String value) {
        this.style = value;
    }

    public final String getCx() {
        return this.cx;
    }

    public final void setCx(String value) {
        this.cx = value;
    }

    public final String getCy() {
        return this.cy;
    }

    public final void setCy(String value) {
        this.cy = value;
    }

    public final String getAngle() {
        return this.angle;
    }

    public final void setAngle(String value) {
        this.angle = value;
    }

    public final String getBorder() {
        return this.border;
    }

    public final void setBorder(String value) {
        this.border = value;
    }

    public final String getStartColor() {
        return this.startColor;
    }

    public final void setStartColor(String value) {
        this.startColor = value;
    }

    public final String getEndColor() {
        return this.endColor;
    }

    public final void setEndColor(String value) {
        this.endColor = value;
    }

    public final String getStartIntensity() {
        return this.startIntensity;
    }

    public final void setStartIntensity(String value) {
        this.startIntensity = value;
    }

    public final String getEndIntensity() {
        return this.endIntensity;
    }

    public final void setEndIntensity(String value) {
        this.endIntensity = value;
    }
}
