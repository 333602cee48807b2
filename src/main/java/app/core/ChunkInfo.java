/*
 * Plain mutable holder for one chunk's type code, 64-bit offset, width, height and flags, all set
 * by the constructor.
 */
package app.core;

public final class ChunkInfo {

    public ChunkInfo(int type, long offset, int width, int height, int flags)
    {
        this.type = type;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.flags = flags;
    }

    public int type;
    public long offset;
    public int width;
    public int height;
    public int flags;
}
