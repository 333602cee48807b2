/*
 * Holds one color as short red, green and blue values.
 */
package app.core;

public final class Color16
    {

    public short red;
    public short green;
    public short blue;

    public Color16()
        {
        }
    }
