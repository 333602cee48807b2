/*
 * Records a property's level, value text, style, font and source names and label, along with set
 * and dirty flags. markDirty raises the dirty flag, while markSet raises the set flag and clears
 * dirty, so a state reads as clean right after markSet until markDirty is called again.
 */
package app.layout;

public final class PropertyState {
    public int level;
    public String valueText;
    public String styleName;
    public String fontName;
    public boolean isDirty;
    public String sourceName;
    public boolean isSet;
    public String label;

    public final int getLevel() {
        return this.level;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setValueText(String str) {
        this.valueText = str;
    }

    public final void setSourceName(String str) {
        this.sourceName = str;
    }

    public final void setStyleName(String str) {
        this.styleName = str;
    }

    public final void setFontName(String str) {
        this.fontName = str;
    }

    public final void markDirty() {
        this.isDirty = true;
    }

    public final String getValueText() {
        return this.valueText;
    }

    public final String getSourceName() {
        return this.sourceName;
    }

    public final boolean isDirty() {
        return this.isDirty;
    }

    /**
     * Clears dirty so that a state just marked set reports isDirty as false.
     */
    public final void markSet() {
        this.isSet = true;
        this.isDirty = false;
    }

    public final boolean isSet() {
        return this.isSet;
    }

    /**
     * Nothing is recorded yet: not marked set and no name, value, font, source or label given.
     */
    public final boolean isEmpty() {
        // Level and the dirty flag are not checked, so a state holding only a level or only marked
        // dirty still counts as empty.
        return !this.isSet && this.styleName == null && this.valueText == null && this.fontName == null
                && this.sourceName == null && this.label == null;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getFontName() {
        return this.fontName;
    }
}
