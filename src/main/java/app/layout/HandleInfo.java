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
}
