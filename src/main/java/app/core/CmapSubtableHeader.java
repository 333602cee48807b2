/*
 * Writes version and segmentCountX2, then three shorts derived from segmentCountX2.
 */
package app.core;

public final class CmapSubtableHeader
{
    public int version;
    public short segmentCountX2;

    public final void write(OutputWriter2 output) throws Exception
    {
        output.writeInt(version);
        output.writeShort(segmentCountX2 & '\uffff');
        
        int logs = 0;
        short seg = 1;
        
        // Doubles seg while it is below half of segmentCountX2. For 10, seg goes 1, 2, 4, 8 and
        // logs ends at 3, so searchRange is 128 and the last field is 160 - 128 = 32.
        while ((seg & '\uffff') < (segmentCountX2 & '\uffff') >>> 1) {
            ++logs;
            logs = (short)logs;
            seg <<= 1;
        }
        
        int searchRange = (short)(seg << 4) & '\uffff';
        output.writeShort(searchRange);
        output.writeShort(logs & '\uffff');
        output.writeShort((short)((segmentCountX2 & '\uffff') * 16 - searchRange) & '\uffff');
    }
}
