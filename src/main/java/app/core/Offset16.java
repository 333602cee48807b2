/*
 * Plain holder for a hidden flag and a short x/y origin.
 */
package app.core;

public final class Offset16
    {
    public boolean hidden;
    public short originX;
    public short originY;
    }
