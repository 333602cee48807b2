/*
 * Reads and writes one OfficeArt record of type 61446: three counters plus a list of FidclRecord
 * entries. readBody subtracts one from the stored count to get the number of entries, and
 * writeBody adds the one back. toString dumps the counters and then each entry on its own line.
 */
package app.layout;

import java.util.ArrayList;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import app.core.Formatter;

// ----------------------------------------------------------------------
// Record type 61446 — body layout:
//   spidMax
//   FIDCL count plus one
//   shapeCount
//   drawingCount
// Followed by one (dgid, cspidCur) pair per FIDCL entry.
// ----------------------------------------------------------------------
public class ShapeIdTable extends OfficeArtRecord{

    public int spidMax;
    public int shapeCount;
    public int drawingCount;
    public ArrayList<FidclRecord> fidclEntries=new ArrayList<FidclRecord>();

    public ShapeIdTable(){
        super(61446,0);
    }

    @Override
    public final void readBody(BinaryReader input) throws Exception{
        spidMax=input.readIntLE();
        int countMinusOne=input.readIntLE();
        shapeCount=input.readIntLE();
        drawingCount=input.readIntLE();
        // Example: a stored count of 3 reads 2 entries, while a stored value of 1 or less reads
        // none. Each entry is read by the FidclRecord constructor from the same reader.
        int count=countMinusOne-1;
        for(int index=0;index<count;index++){
            ListUtils.addAndGetIndex(this.fidclEntries,new FidclRecord(input));
        }
    }

    @Override
    public final void writeBody(BinaryWriter output) throws Exception{
        output.writeIntLE(this.spidMax);
        // The count is written as the entry count plus one, matching the subtraction in readBody.
        output.writeIntLE(this.fidclEntries.size()+1);
        output.writeIntLE(this.shapeCount);
        output.writeIntLE(this.drawingCount);
        // Each entry is written as two little-endian ints, dgid then cspidCur, in list order.
        for(int index=0;index<this.fidclEntries.size();index++){
            FidclRecord record=this.fidclEntries.get(index);
            output.writeIntLE(record.dgid);
            output.writeIntLE(record.cspidCur);
        }
    }

    public final void setDrawingCount(int value){
        this.drawingCount=value;
    }

    public final void setSpidMax(int value){
        this.spidMax=value;
    }

    public final void setShapeCount(int value){
        this.shapeCount=value;
    }

    public final ArrayList<FidclRecord> getFidclEntries(){
        return this.fidclEntries;
    }

    public final int getDrawingCount(){
        return this.drawingCount;
    }

    @Override
    public String toString(){
        StringBuilder builder=new StringBuilder();
        Formatter.appendFormat(builder,"{0}\n",super.toString());
        // spidMax is printed in hexadecimal. The count shown is the list size, not the stored
        // plus-one value.
        Formatter.appendFormat(builder,"SpidMax:{0:X}, FidclCount:{1}, ShapeCount:{2}, DrawingCount:{3}\n",this.spidMax,this.fidclEntries.size(),this.shapeCount,this.drawingCount);
        for(int index=0;index<this.fidclEntries.size();index++){
            FidclRecord record=this.fidclEntries.get(index);
            Formatter.appendFormat(builder,"{0}\n",record.toString());
        }
        return builder.toString();
    }

}
