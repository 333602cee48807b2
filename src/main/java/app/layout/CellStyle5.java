/*
 * Groups the font, number format, borders, pattern and protection parts of a cell style with the
 * extension data inherited from ExtendableElement. copy gives each part its own copy. borders and
 * protection are created empty on first read, while font, format and pattern stay null until they
 * are set.
 */
package app.layout;

public final class CellStyle5 extends ExtendableElement implements Cloneable {
    public CmapByteReader font;
    public NumberFormatSpec format;
    public ParaContext borders;
    public TextLabel pattern;
    public CellStyle4 protection;

    public Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Starts from a field-by-field clone, then replaces each non-null part with that part's copy()
     * and gives the result its own copy of the extensions; null parts stay null.
     */
    public CellStyle5 copy() {
        CellStyle5 result = (CellStyle5)this.cloneObject();
        if (this.font != null) {
            result.font = this.font.copy();
        }

        if (this.format != null) {
            result.format = this.format.copy();
        }

        if (this.borders != null) {
            result.borders = this.borders.copy();
        }

        if (this.pattern != null) {
            result.pattern = this.pattern.copy();
        }

        if (this.protection != null) {
            result.protection = this.protection.copy();
        }

        result.setExtensions(this.copyExtensions());
        return result;
    }
    public CellStyle5() {
    }


    public void setPattern(TextLabel pattern) {
        this.pattern = pattern;
    }

    public void setFormat(NumberFormatSpec format) {
        this.format = format;
    }

    public void setFont(CmapByteReader font) {
        this.font = font;
    }

    public TextLabel getPattern() {
        return this.pattern;
    }

    public CmapByteReader getFont() {
        return this.font;
    }

    public CellStyle4 getProtection() {
        // Lazily creates an empty part, so this getter never returns null; getBorders works the
        // same way.
        if (this.protection == null) {
            this.protection = new CellStyle4();
        }

        return this.protection;
    }

    public NumberFormatSpec getFormat() {
        return this.format;
    }

    public ParaContext getBorders() {
        if (this.borders == null) {
            this.borders = new ParaContext();
        }

        return this.borders;
    }
}
