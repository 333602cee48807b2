package app.layout;

import app.core.Color2;

/**
 * One adjust handle of a shape geometry, or one entry of the other per-entry arrays that share
 * its binary layout. Ranges start unbounded; hasRange is set once a range is given.
 */
public final class HandleInfo {
    // Position and behaviour of the handle (draw:handle).
    public CharsetCode positionX;
    public CharsetCode positionY;
    public boolean mirrorHorizontal;
    public boolean mirrorVertical;
    public boolean switched;
    public boolean hasRange;
    public IntBoolPair rangeXMinimum;
    public IntBoolPair rangeXMaximum;
    public IntBoolPair rangeYMinimum;
    public IntBoolPair rangeYMaximum;

    // The binary entry: its flag bits, two coordinates and six tagged values.
    public boolean flagHighlight;
    public boolean flagItalic;
    public boolean flagBold;
    public boolean flagUnderline;
    public boolean flagStrike;
    public boolean flagOutline;
    public boolean flagShadow;
    public CharsetCode topBorder;
    public CharsetCode bottomBorder;
    public IntBoolPair fontProps;
    public IntBoolPair colorProps;
    public IntBoolPair spacingProps;
    public IntBoolPair indentProps;
    public IntBoolPair alignProps;
    public IntBoolPair lineProps;

    // Entries of the colour arrays.
    public Color2 fillColor;
    public int opacity;

    /**
     * The flags int of the binary entry: the seven flag bits, and for each tagged value whose
     * flag is set its own bit (spacing 128, indent 256, align 512, line 1024, font 2048, colour
     * 4096). The reader decodes the same bits.
     */
    public final int toBitmask() {
        int flags = 0;
        flags |= this.flagShadow ? 1 : 0;
        flags |= this.flagOutline ? 2 : 0;
        flags |= this.flagStrike ? 4 : 0;
        flags |= this.flagUnderline ? 8 : 0;
        flags |= this.flagBold ? 16 : 0;
        flags |= this.flagItalic ? 32 : 0;
        flags |= isFlagged(this.spacingProps) ? 128 : 0;
        flags |= isFlagged(this.indentProps) ? 256 : 0;
        flags |= isFlagged(this.alignProps) ? 512 : 0;
        flags |= isFlagged(this.lineProps) ? 1024 : 0;
        flags |= isFlagged(this.fontProps) ? 2048 : 0;
        flags |= isFlagged(this.colorProps) ? 4096 : 0;
        flags |= this.flagHighlight ? 8192 : 0;
        return flags;
    }

    private static boolean isFlagged(IntBoolPair value) {
        return value != null && value.getFlag();
    }
}
