/*
 * Holds the paint settings of one drawn element (fill, stroke, marker paint, opacity, pattern,
 * mask, filter and font data) and produces copies of them. The getters for fill, stroke, marker
 * paint and pattern create an empty object on first read and store it in the field, so they never
 * return null. Mask, filter, font settings and font families are returned exactly as set and may
 * be null. copy starts from a shallow Object.clone and then swaps each non-null reference field
 * for the result of that object's own copy method.
 */
package app.layout;

public final class PaintStyle extends ExtendableElement implements Cloneable {
    public StringArrayHolder fill;
    public StringArrayHolder stroke;

    public StringArrayHolder markerPaint;

    /**
     * Starts at 1.0; setOpacity stores any value without a range check.
     */
    public double opacity = 1.0;

    public TextLines pattern;
    public ParagraphState mask;
    public app.layout.ShapeProperties3 filter;

    public TextBodyProps fontSettings;
    public String[] fontFamilies;

    /**
     * A null source gives null, so copy can pass absent paints straight through. Otherwise it
     * returns the holder's own copy result, cast back to StringArrayHolder.
     */
    public static StringArrayHolder clonePaint(StringArrayHolder source) {
        if (source != null) {
            return (StringArrayHolder) source.copy();
        } else
            return null;
    }

    /**
     * The class implements Cloneable, so super.clone gives a field-by-field shallow copy. The
     * catch only turns the checked exception into an unchecked one so that callers need not
     * declare it.
     */
    public final Object copyObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public app.layout.ShapeProperties3 getFilter() {
        return this.filter;
    }

    public TextLines getPattern() {
        if (this.pattern == null)
            pattern = new TextLines();
        return this.pattern;
    }

    public StringArrayHolder getMarkerPaint() {
        if (this.markerPaint == null)
            this.markerPaint = new StringArrayHolder();
        return this.markerPaint;
    }

    public StringArrayHolder getStroke() {
        if (this.stroke == null)
            this.stroke = new StringArrayHolder();
        return this.stroke;
    }

    public double getOpacity() {
        return this.opacity;
    }

    public StringArrayHolder getFill() {
        if (this.fill == null)
            this.fill = new StringArrayHolder();
        return this.fill;
    }

    public PaintStyle copy() {
        // After this cast every reference field still points at the source's objects; the steps
        // below replace them one by one.
        final var clone = (PaintStyle) this.copyObject();
        clone.fill = PaintStyle.clonePaint(this.fill);
        clone.stroke = PaintStyle.clonePaint(this.stroke);
        clone.markerPaint = PaintStyle.clonePaint(this.markerPaint);
        if (this.pattern != null)
            clone.pattern = (TextLines) this.pattern.copy();
        if (this.mask != null)
            clone.mask = this.mask.copyState();
        if (this.filter != null)
            clone.filter = this.filter.duplicate();
        if (this.fontSettings != null)
            clone.fontSettings = this.fontSettings.deepCopy();
        // A new array is built so edits to the clone's array don't reach the source. The String
        // elements are immutable, so they are shared.
        if (this.fontFamilies != null) {
            clone.fontFamilies = new String[this.fontFamilies.length];
            for (int i = 0; i < fontFamilies.length; i++)
                clone.fontFamilies[i] = this.fontFamilies[i];
        }
        // Extension data from the base class is copied last through copyExtensions and set on the
        // clone.
        clone.setExtensions(this.copyExtensions());
        return clone;
    }

    public String[] getFontFamilies() {
        return this.fontFamilies;
    }

    public TextBodyProps getFontSettings() {
        return this.fontSettings;
    }

    public ParagraphState getMask() {
        return this.mask;
    }

    public void setFontFamilies(String [] fontFamilies) {
        this.fontFamilies = fontFamilies;
    }

    public void setMarkerPaint(StringArrayHolder markerPaint) {
        this.markerPaint = markerPaint;
    }

    public void setStroke(StringArrayHolder stroke) {
        this.stroke = stroke;
    }

    public void setFilter(app.layout.ShapeProperties3 filter) {
        this.filter = filter;
    }

    public void setFill(StringArrayHolder fill) {
        this.fill = fill;
    }

    public void setFontSettings(TextBodyProps fontSettings) {
        this.fontSettings = fontSettings;
    }

    public void setPattern(TextLines pattern) {
        this.pattern = pattern;
    }

    public void setMask(ParagraphState mask) {
        this.mask = mask;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }
}
