/*
 * Keeps an anchor rectangle as left and top plus width and height deltas, while the record body
 * stores four edges. readBody subtracts left and top from the third and fourth ints and writeBody
 * adds them back, so callers work with sizes while the record keeps right and bottom edges; each
 * setter changes one field without adjusting the others.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class ChildAnchorRecord extends OfficeArtRecord
{
    public ChildAnchorRecord()
    {
        super(0xF00F, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception
    {
        left = reader.readInt();
        top = reader.readInt();
        // Example: left 100 followed by a stored right edge of 350 gives widthDelta 250, and
        // writeBody writes 100 + 250 = 350 again.
        widthDelta = reader.readInt() - left;
        heightDelta = reader.readInt() - top;
    }

    @Override
    public final void writeBody(BinaryWriter w) throws Exception
    {
        w.writeIntLE(left);
        w.writeIntLE(top);
        w.writeIntLE(left + widthDelta);
        w.writeIntLE(top + heightDelta);
    }

    public final int getHeightDelta()
    {
        return heightDelta;
    }

    public final int getLeft()
    {
        return left;
    }

    public final int getTop()
    {
        return top;
    }

    public final int getWidthDelta()
    {
        return widthDelta;
    }

    public final void setHeightDelta(int value)
    {
        heightDelta = value;
    }

    public final void setLeft(int value)
    {
        left = value;
    }

    public final void setTop(int value)
    {
        top = value;
    }

    public final void setWidthDelta(int value)
    {
        widthDelta = value;
    }

    public int left;
    public int top;
    public int widthDelta;
    public int heightDelta;
}
