/*
 * An OfficeArt record built with 61458 and 1 for the base record, holding a shape id, flags and
 * four edge values. readBody and writeBody both use the order shapeId, left, top, flags, right,
 * bottom, so a body written here reads back field for field.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/** OfficeArt record holding six integer fields. */
public final class CropRecord extends OfficeArtRecord {
    public int right;
    public int shapeId;
    public int left;
    public int flags;
    public int bottom;
    public int top;

    public CropRecord() {
        super(61458, 1);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        // The read order must stay equal to the write order in writeBody, or values land in the
        // wrong fields.
        this.shapeId = reader.readInt();
        this.left = reader.readInt();
        this.top = reader.readInt();
        this.flags = reader.readInt();
        this.right = reader.readInt();
        this.bottom = reader.readInt();
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writer.writeIntLE(this.shapeId);
        writer.writeIntLE(this.left);
        writer.writeIntLE(this.top);
        writer.writeIntLE(this.flags);
        writer.writeIntLE(this.right);
        writer.writeIntLE(this.bottom);
    }

    public CropRecord(int shapeId2, int flags2, Bounds6 viewport) {
        this();
        this.shapeId = shapeId2;
        this.flags = flags2;
        if (viewport != null) {
            this.left = viewport.x;
            this.top = viewport.y;
            // right and bottom take the viewport's width and height as they are.
            this.right = viewport.width;
            this.bottom = viewport.height;
        } else {
            // Without a viewport, left and top are 0 and right and bottom are -1.
            this.right = -1;
            this.bottom = -1;
            this.left = 0;
            this.top = 0;
        }
    }
}
