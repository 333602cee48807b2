/*
 * Loads up to three table-related record blocks from a binary reader when the document record
 * reports tables. Each block is described by a pair from tables2003, and a block whose second
 * value is zero or negative is skipped. A skipped block leaves its field as constructed.
 */
package app.layout;

import app.core.BinaryReader;

public final class  BorderLoader
{
    public  PlcfData  textRenderer = new PlcfData(0);
    public  StringListWriter borderRenderer = new StringListWriter();
    public  StringListValue shadowRenderer = new StringListValue();

    public  BorderLoader( DocumentRecord file,  BinaryReader reader) throws Exception
    {
        // Without tables, all three fields keep their constructed values and the constructor
        // returns early.
        if (!file.hasTables)
        {
            return;
        }
        {
             IntPair5 desc = file.tables2003.bucketC;
            if (desc.second > 0)
            {
                this.textRenderer.writeBody(reader, desc);
            }
        }
        {
             IntPair5 desc = file.tables2003.bucketB;
            if (desc.second > 0)
            {
                // Unlike the first block, which passes the whole pair, this block and the next
                // pass first and second separately.
                this.borderRenderer.readRecords(
                    reader, desc.first, desc.second);
            }
        }
        {
             IntPair5 desc = file.tables2003.bucketA;
            if (desc.second > 0)
            {
                this.shadowRenderer.readRecords(reader, desc.first, desc.second);
            }
        }
    }

}
