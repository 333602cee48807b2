/*
 * Holds two CharsetCode values as x and y. toString formats them as "X:…, Y:…" and throws if
 * either one is null.
 */
package app.layout;

import app.core.Text2;

public final class CoordinatePair
{
    public CharsetCode x;
    public CharsetCode y;

    public CoordinatePair(CharsetCode x, CharsetCode y)
    {
        this.x = x;
        this.y = y;
    }

    public final CharsetCode getY() { return y; }

    public final CharsetCode getX() { return x; }

    @Override
    public final String toString()
    {
        return Text2.format("X:{0}, Y:{1}", x.toString(), y.toString());
    }
}
