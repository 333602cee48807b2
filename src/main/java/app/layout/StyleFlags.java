/*
 * Collects character formatting flags and converts them to an int bitmask with toBitmask.
 */
package app.layout;

public final class StyleFlags {
    public boolean flagHighlight;

    public boolean flagItalic;
    public boolean flagBold;
    public boolean flagUnderline;
    public boolean flagStrike;

    public boolean flagShadow;
    public boolean flagOutline;

    public CharsetCode topBorder;
    public CharsetCode bottomBorder;

    public IntBoolPair fontProps = new IntBoolPair();
    public IntBoolPair colorProps = new IntBoolPair();
    public IntBoolPair spacingProps = new IntBoolPair();
    public IntBoolPair indentProps = new IntBoolPair();
    public IntBoolPair alignProps = new IntBoolPair();
    public IntBoolPair lineProps = new IntBoolPair();

    /**
     * Each set flag adds its own bit, from flagShadow at 1 up to flagHighlight at 8192, and the
     * six IntBoolPair groups add 128 to 4096 through getFlag. With only bold and italic set the
     * result is 16 + 32 = 48. topBorder and bottomBorder do not affect the mask.
     */
    public final int toBitmask() {
        int result = 0;

        if (flagHighlight) result |= 8192;

        if (colorProps.getFlag()) result |= 4096;
        if (fontProps.getFlag()) result |= 2048;
        if (lineProps.getFlag()) result |= 1024;
        if (alignProps.getFlag()) result |= 512;
        if (indentProps.getFlag()) result |= 256;
        if (spacingProps.getFlag()) result |= 128;

        if (flagItalic) result |= 32;
        if (flagBold) result |= 16;
        if (flagUnderline) result |= 8;
        if (flagStrike) result |= 4;

        if (flagOutline) result |= 2;
        if (flagShadow) result |= 1;

        return result;
    }
}
