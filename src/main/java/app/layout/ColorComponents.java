/*
 * Plain holder for a colour's red, green and blue bytes and an int alpha.
 */
package app.layout;

public final class ColorComponents
{
    public byte red;
    public byte green;
    public byte blue;
    public int alpha;
}
