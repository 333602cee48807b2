/*
 * Pairs a fill color with an integer opacity in two public fields.
 */
package app.layout;

import app.core.Color2;

public final class ColorOpacity
{
    public Color2 fillColor;
    public int opacity;
}
