/*
 * Container record of type 61445 that also serves as an ElementMap from integer keys to Bounds6
 * values, each stored as a CropRecord child. put appends, get scans the children linearly, and
 * writeBody sets the header instance to the child count after the body is written.
 */
package app.layout;

import app.core.BinaryWriter;

public class DrawingGroupRecord extends ContainerRecord implements
        ElementMap
{
    public DrawingGroupRecord()
    {
        super(61445);
    }

    @Override
    public final void put(int key, Bounds6 value)
    {
        // The index is the 1-based position the new child will occupy.
        int index = this.getChildCount() + 1;
        CropRecord record = new CropRecord(index, key, value);
        this.getChildren().addRecord(record);
    }

    @Override
    public final Bounds6 get(int id)
    {
        // The first CropRecord whose flags equal id wins. put never replaces entries, so an
        // earlier entry for a key hides later ones. Returns null when no entry matches.
        for (int i = 0; i < this.getChildCount(); ++i)
        {
            OfficeArtRecord record = this.getChildren().getRecord(i);
            if (record instanceof CropRecord)
            {
                CropRecord cr = (CropRecord)record;
                if (cr.flags == id)
                {
                    return new Bounds6(cr.left, cr.top, cr.right, cr.bottom);
                }
            }
        }
        return null;
    }

    @Override
    public final void writeBody(BinaryWriter bw) throws Exception
    {
        super.writeBody(bw);
        this.getHeader().setInstance(this.getChildren().getCount());
    }
}
