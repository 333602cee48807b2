/*
 * Pairs a font name with a character code, with two shared static instances for a checked and an
 * unchecked box; copy returns a field-by-field clone.
 */
package app.layout;

public final class CheckBoxSymbol implements Cloneable {
    public static CheckBoxSymbol checkedBox = new CheckBoxSymbol("MS Gothic", 9746);
    public static CheckBoxSymbol uncheckedBox = new CheckBoxSymbol("MS Gothic", 9744);

    public String fontName;

    public int charCode;

    public final String getFontName() {
        return fontName;
    }

    /**
     * The class implements Cloneable, so the wrapped exception is not expected here.
     */
    public final Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final int getCharCode() {
        return charCode;
    }

    public CheckBoxSymbol(String fontName, int charCode) {
        this.fontName = fontName;
        this.charCode = charCode;
    }

    public final CheckBoxSymbol copy() {
        return (CheckBoxSymbol)cloneInternal();
    }
}
