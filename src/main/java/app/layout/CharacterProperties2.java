package app.layout;

import app.core.ArgChecks;

/**
 * Character-level formatting properties used by the text layout engine.
 */
public class CharacterProperties2 implements Cloneable {

    /**
     * Indicates tabulation positions merged into the run.
     */
    public CellList tabStops;

    /**
     * Indicates borders defined for the run.
     */
    public PartList2 borders;

    /**
     * Font size for the run.
     */
    public int fontSize;

    /**
     * Current character of the run.
     */
    public char character;

    /**
     * Font name used for the run.
     */
    public String fontName;

    /**
     * Named color used for the run.
     */
    public String colorName;

    /**
     * Named style applied to the run.
     */
    public String styleName;

    /**
     * Hidden state for the run.
     */
    public boolean hidden;

    /**
     * Creates run with default settings.
     */
    public CharacterProperties2() {
        // String fields start empty rather than null, and their setters reject null, so they stay
        // non-null unless a field is assigned directly.
        this.hidden = false;
        this.fontName = "";
        this.colorName = "";
        // The default font size is 7. The size setter does no range check.
        this.fontSize = 7;
        this.styleName = "";
        this.tabStops = new CellList();
        this.borders = new PartList2();
    }


    /**
     * Creates a copy of the current run.
     */
    public CharacterProperties2 copy() {
        // The clone shares every field. Both lists are then replaced with lists of item copies, so
        // edits to the copy's tab stops or borders do not reach this run.
        CharacterProperties2 run = (CharacterProperties2) cloneObject();

        run.tabStops = new CellList();
        // A null tabStops or borders list, possible through the public fields, throws a
        // NullPointerException here.
        for (MergeField item : this.tabStops) {
            run.tabStops.addItem(item.copy());
        }
        run.borders = new PartList2();
        for (CloneableRecord border : this.borders) {
            run.borders.add(border.copy());
        }
        return (run);
    }


    public char getCharacter() {
        return (this.character);
    }


    /**
     * Indicates font name used for the run.
     */
    public String getFontName() {
        return (this.fontName);
    }


    /**
     * Indicates font size used for the run.
     */
    public int getFontSize() {
        return (this.fontSize);
    }


    public CellList getTabStops() {
        return (this.tabStops);
    }


    public boolean isHidden() {
        return (this.hidden);
    }


    public PartList2 getBorders() {
        return (this.borders);
    }


    /**
     * Indicates color name used for the run.
     */
    public String getColorName() {
        return (this.colorName);
    }


    /**
     * Indicates style name applied to the run.
     */
    public String getStyleName() {
        return (this.styleName);
    }


    public Object cloneObject() {
        try {
            return (this.clone());
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this wraps an exception that clone should not
            // raise here.
            throw new IllegalStateException(e);
        }
    }


    public void setCharacter(char value) {
        this.character = value;
    }


    /**
     * Sets font name used for the run.
     */
    public void setFontName(String value) {
        // Null is rejected, but an empty string is accepted.
        ArgChecks.checkNotNull(value, "value");
        this.fontName = value;
    }


    public void setFontSize(int value) {
        this.fontSize = value;
    }


    public void setHidden(boolean value) {
        this.hidden = value;
    }


    /**
     * Sets color name used for the run.
     */
    public void setColorName(String value) {
        ArgChecks.checkNotNull(value, "value");
        this.colorName = value;
    }


    /**
     * Sets style name applied to the run.
     */
    public void setStyleName(String value) {
        ArgChecks.checkNotNull(value, "value");
        this.styleName = value;
    }


}
