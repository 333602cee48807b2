/*
 * Writes binary records through the page's path builder. Each record starts with a 16-bit type
 * code and either two header bytes or one 16-bit value. Then come an int total size and an int
 * data size, and in every record here the data size is 12 less than the total, the header length.
 * beginBlock and endBlock serve variable-length records: they write zero sizes first and patch
 * them once the data is out. The open flag lets only one such block be pending at a time.
 */
package app.core;

public final class RecordWriter
{
    public void writeStart(int type, int extra) throws Exception
    {
        out.getPathBuilder().writeShort((short)16405);
        out.getPathBuilder().writeByte((byte)type);
        // (byte)128 has the same bit pattern as the (byte)-128 that writePenColor writes.
        out.getPathBuilder().writeByte((byte)128);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeInt(extra);
    }

    /**
     * The sizes are fixed at 36 and 24, so writeMatrix must emit exactly 24 bytes for this record
     * to stay consistent.
     */
    public void writeImage(AffineTransform mat) throws Exception
    {
        out.getPathBuilder().writeShort((short)16428);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(36);
        out.getPathBuilder().writeInt(24);
        out.getPathBuilder().writeMatrix(mat);
    }

    /**
     * The fixed sizes 16 and 4 require writeRecord to emit exactly 4 bytes for the color.
     */
    public void writeFillColor(Color2 color) throws Exception
    {
        out.getPathBuilder().writeShort((short)16393);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeRecord(color);
    }

    public void writeEndPath() throws Exception {
        out.getPathBuilder().writeShort((short)16415);
        byte flags = 0x03;
        out.getPathBuilder().writeByte(flags);
        out.getPathBuilder().writeByte((byte) 0);
        out.getPathBuilder().writeInt(12);
        out.getPathBuilder().writeInt(0);
    }

    public void writeFrame() throws Exception
    {
        out.getPathBuilder().writeShort((short)16432);
        
        byte frameUnit = 0x03;
        out.getPathBuilder().writeByte(frameUnit);
        out.getPathBuilder().writeByte((byte) 0);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeFloat(1.0f);
    }

    public void writeClassInfo() throws Exception
    {
        out.getPathBuilder().writeShort((short)16385);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(28);// size
        out.getPathBuilder().writeInt(16);

        out.getPathBuilder().writeHeader();

        out.getPathBuilder().writeInt(1);

        out.getPathBuilder().writeInt((int)out.getWidth());
        out.getPathBuilder().writeInt((int)out.getHeight());
    }

    public void writeModeSetting() throws Exception
    {
        out.getPathBuilder().writeShort((short)16417);
        out.getPathBuilder().writeByte((byte)7);
        out.getPathBuilder().writeByte((byte)0);
        out.getPathBuilder().writeInt(12);
        out.getPathBuilder().writeInt(0);
    }

    public void writeProperty(int value, int index) throws Exception
    {
        out.getPathBuilder().writeShort((short)16404);
        out.getPathBuilder().writeByte((byte)value);
        out.getPathBuilder().writeByte((byte)0);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeInt(index);
    }

    /**
     * A call made while a block is open returns without writing anything, so blocks do not nest.
     */
    public void beginBlock(int kind, short proto) throws Exception {
        if (open)
            return;

        open = true;

        // collect record offset
        startPos = out.getStream().getPosition();

        // start block
        out.getPathBuilder().writeShort((short)kind);

        // header,info
        out.getPathBuilder().writeShort(proto);

        // size
        out.getPathBuilder().writeInt(0);

        // extra
        out.getPathBuilder().writeInt(0);
    }

    /**
     * Does nothing unless beginBlock opened a block.
     */
    public void endBlock() throws Exception {
        if (!open)
            return;
        open = false;

        // endPos serves both as the end used for the size and as the position passed back after
        // the size fields are rewritten.
        long endPos = out.getStream().getPosition();

        // size runs from the type code to the current end; for example, 20 data bytes give 32, and
        // a data size of 32 - 12 = 20. startPos + 4 skips the 2-byte kind and 2-byte proto to
        // reach the two zero placeholders.
        int size = (int) (endPos - startPos);

        // go back to the size fields of the record
        out.getStream().writeLong(startPos + 0x04);

        // writes full size
        out.getPathBuilder().writeInt(size);

        // write actual header size
        out.getPathBuilder().writeInt(size - 0x0C);

        // move to the end
        out.getStream().writeLong(endPos);
    }

    public void writeNoop() throws Exception
    {
        out.getPathBuilder().writeShort((short)16414);
        out.getPathBuilder().writeShort((short)0x05);
        out.getPathBuilder().writeInt(12);
        out.getPathBuilder().writeInt(0x0);
    }

    public void writeBeginGroup() throws Exception
    {
        out.getPathBuilder().writeShort((short)16386);
        out.getPathBuilder().writeShort((short)0x00);
        out.getPathBuilder().writeInt(12); // size
        out.getPathBuilder().writeInt(0); // extra is 0
    }

    public void writeGradient(int gradientType, Rect2 offRect,
                                          Rect2 trgRect) throws Exception {
        // The 40 data bytes are the int 0xffffffff, the int 2 and two rectangles, so each
        // writeRectangle call must fill 16 bytes.
        out.getPathBuilder().writeShort((short)16410);
        out.getPathBuilder().writeByte((byte)gradientType);
        out.getPathBuilder().writeByte((byte)0);
        out.getPathBuilder().writeInt(52);
        out.getPathBuilder().writeInt(40);
        out.getPathBuilder().writeInt(0xffffffff);
        out.getPathBuilder().writeInt(2);
        out.getPathBuilder().writeRectangle(offRect);
        out.getPathBuilder().writeRectangle(trgRect);
    }

    public void writeOpacity(int opacity) throws Exception
    {
        out.getPathBuilder().writeShort((short)16422);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeInt(opacity);
    }

    public void writeRotation(int angle) throws Exception
    {
        out.getPathBuilder().writeShort((short)16421);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeInt(angle);
    }

    public void writePenColor(int type, Color2 color) throws Exception
    {
        out.getPathBuilder().writeShort((short)16404);
        out.getPathBuilder().writeByte((byte) type);
        out.getPathBuilder().writeByte((byte)-128);
        out.getPathBuilder().writeInt(16);
        out.getPathBuilder().writeInt(4);
        out.getPathBuilder().writeRecord(color);
    }

    /**
     * Two floats give 8 data bytes and a 20-byte total.
     */
    public void writeOffset(float left, float top) throws Exception
    {
        out.getPathBuilder().writeShort((short)16430);
        out.getPathBuilder().writeShort((short)0);
        out.getPathBuilder().writeInt(20);
        out.getPathBuilder().writeInt(8);
        out.getPathBuilder().writeFloat(left);
        out.getPathBuilder().writeFloat(top);
    }

    public void writeTextRun(int fontId, String str, Color2 color, long xy, int mixed) throws Exception {
        // OR-ing 0x8000 sets the top bit of the proto value above fontId. If a block is already
        // open, beginBlock writes no header here and the endBlock below closes the outer block.
        beginBlock(16412, (short)((short)fontId | (short)0x8000));
        // The count written below is the byte length halved, counting two bytes per character.
        byte[] chars = StringEncoder.getUnicode().getBytes(str);

        // color
        out.getPathBuilder().writeRecord(color);

        out.getPathBuilder().writeInt(mixed);

        // count
        out.getPathBuilder().writeInt(chars.length / 2);

        // location
        out.getPathBuilder().writeRectangle(new Rect2(xy,
                FloatBits.packFloats(0.0f, 0.0f)));

        // chars
        out.getPathBuilder().writeBytes(chars);

        // byte pad
        out.getPathBuilder().writePadding(chars.length);
        // The sizes are patched only now, after the text and its padding, whose length was not
        // known up front.
        endBlock();
    }

    /**
     * Like writeEndPath, writeModeSetting, writeNoop and writeBeginGroup, this record is header
     * only, with sizes 12 and 0.
     */
    public void writeLayer(int num) throws Exception
    {
        out.getPathBuilder().writeShort((short)16435);
        out.getPathBuilder().writeByte((byte)num);
        out.getPathBuilder().writeByte((byte)0x1);
        out.getPathBuilder().writeInt(12);
        out.getPathBuilder().writeInt(0x0);
    }

    public RecordWriter(Page out)
    {
        this.out = out;
    }

    public Page out;

    /**
     * Stream position of the pending block's first byte; meaningful only while open is true.
     */
    public long startPos;

    /**
     * True between beginBlock and endBlock.
     */
    public boolean open;
}
