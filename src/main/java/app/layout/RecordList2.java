/*
 * Keeps blip records in insertion order and exposes them through FontLookup by 1-based index.
 */
package app.layout;

import java.util.ArrayList;

public final class RecordList2 implements FontLookup
{
    public ArrayList<OfficeArtBlipRecord> items;

    public RecordList2()
    {
        this.items = new ArrayList<OfficeArtBlipRecord>();
    }

    public final void writeAll(app.core.BinaryWriter out, int startOffset) throws Exception
    {
        // Every record gets the same startOffset before it writes itself.
        for (OfficeArtBlipRecord pr : this.items)
        {
            pr.fileOffset = startOffset;
            pr.writeRecord(out);
        }
    }

    @Override
    public final OfficeArtBlipRecord fontAt(int index)
    {
        if (this.items.size() == 0) return null;
        // Indexes are 1-based and clamped at the top, so 5 with three items returns the third. An
        // empty list returns null, and an index of 0 or less throws.
        if (index > this.items.size()) index = this.items.size();
        return this.items.get(index - 1);
    }

    @Override
    public final int indexOfFont(OfficeArtBlipRecord pr)
    {
        // The list size after adding is returned as the record's 1-based index.
        app.core.ListUtils.addAndGetIndex(this.items, pr);
        return this.items.size();
    }
}
