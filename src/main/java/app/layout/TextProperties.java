/*
 * Mutable set of paragraph formatting values, each with its default, plain getters and setters,
 * cloning, and a check for whether any value differs from its default.
 */
package app.layout;

import app.core.StringUtils;

public final class TextProperties implements Cloneable{
    public int tabStop = 0;
    public int columns = 0;
    public int lineSpacingRule = 1;
    public boolean widowControl = true;
    public int alignment = 0;
    public int indentLeft;
    public int indentRight;
    public int indentHanging;
    public int indentStart;
    public String fontName = "";
    public int lineRule = 1;
    public int spacingBefore;
    public boolean keepLines;
    public int spacingAfter;
    /**
     * The default of 1440 is also the baseline hasAnyProperty compares lineSpacing against.
     */
    public int lineSpacing = 1440;
    public boolean keepNext;

    public final int getSpacingBefore() {
        return this.spacingBefore;
    }

    public final int getLineRule() {
        return this.lineRule;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final int getIndentRight() {
        return this.indentRight;
    }

    public final int getIndentLeft() {
        return this.indentLeft;
    }

    public final boolean isWidowControl() {
        return this.widowControl;
    }

    public final int getLineSpacingRule() {
        return this.lineSpacingRule;
    }

    public final int getColumns() {
        return this.columns;
    }

    /**
     * A shallow Object.clone; every field is a primitive or an immutable String, so changing the
     * copy leaves this object unchanged.
     */
    public final Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public final int getIndentStart() {
        return this.indentStart;
    }

    public final int getIndentHanging() {
        return this.indentHanging;
    }

    public final void setLineSpacing(int value) {
        this.lineSpacing = value;
    }

    public final void setSpacingAfter(int value) {
        this.spacingAfter = value;
    }

    public final void setSpacingBefore(int value) {
        this.spacingBefore = value;
    }

    /**
     * Only -1 is rejected; any other value, including other negatives, is stored.
     */
    public final void setLineRule(int value) {
        if (value == -1) {
            throw new IllegalArgumentException("This enum value is not allowed.");
        } else {
            lineRule = value;
        }
    }

    public final void setAlignment(int value) {
        if (value == -1) {
            throw new IllegalArgumentException("This enum value is not allowed.");
        } else {
            alignment = value;
        }
    }

    public final void setIndentRight(int value) {
        this.indentRight = value;
    }

    public final void setIndentLeft(int value) {
        this.indentLeft = value;
    }

    public final void setLineSpacingRule(int value) {
        this.lineSpacingRule = value;
    }

    public final void setColumns(int value) {
        this.columns = value;
    }

    public final void setTabStop(int value) {
        this.tabStop = value;
    }

    public final void setIndentStart(int value) {
        this.indentStart = value;
    }

    public final void setIndentHanging(int value) {
        this.indentHanging = value;
    }

    public final void setFontName(String value) {
        // A value that fails StringUtils.hasText leaves the previous name in place, so this setter
        // cannot reset the name to "".
        if (StringUtils.hasText(value)) {
            this.fontName = value;
        }
    }

    public final void setKeepNext(boolean value) {
        this.keepNext = value;
    }

    public final void setKeepLines(boolean value) {
        this.keepLines = value;
    }

    public final void setWidowControl(boolean value) {
        this.widowControl = value;
    }

    public final int getTabStop() {
        return this.tabStop;
    }

    public final boolean hasAnyProperty() {
        // Compares each of the 16 fields with its initial value, where the indents, spacings and
        // keep flags start at 0 or false. A new instance gives false, and setLineSpacing(240)
        // alone makes it true.
        return this.tabStop != 0 || this.columns != 0 || this.lineSpacingRule != 1 || !this.widowControl || this.alignment != 0 || this.indentLeft != 0 || this.indentRight != 0 || this.indentHanging != 0 || this.indentStart != 0 || !"".equals(this.fontName) || this.lineRule != 1 || this.spacingBefore != 0 || this.spacingAfter != 0 || this.keepLines || this.lineSpacing != 1440 || this.keepNext;
    }

    public final TextProperties duplicate() {
        // clone keeps the runtime class, so the cast back to TextProperties holds.
        return (TextProperties) this.copy();
    }

    public final boolean isKeepNext() {
        return this.keepNext;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final boolean isKeepLines() {
        return this.keepLines;
    }

    public final int getSpacingAfter() {
        return this.spacingAfter;
    }
}
