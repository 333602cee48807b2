package app.layout;

/**
 * The default text properties of one chart element role: the run properties and the paragraph
 * properties its text starts from before the element's own text properties apply. Both start
 * empty (as LabelLayout's defaults for a title do) and are created on first use, so a caller may
 * fill them in place.
 */
public final class ChartTextDefaults {
    public ShapeProperties3 runProps;
    public StyleProperties3 paraProps;

    public final ShapeProperties3 getRunProps() {
        if (this.runProps == null) {
            this.runProps = new ShapeProperties3();
        }
        return this.runProps;
    }

    public final StyleProperties3 getParaProps() {
        if (this.paraProps == null) {
            this.paraProps = new StyleProperties3();
        }
        return this.paraProps;
    }
}
