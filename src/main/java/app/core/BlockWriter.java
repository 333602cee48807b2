/*
 * Writes records through a BinaryWriter and patches earlier fields by position. Each record starts
 * with a type int and a zero length; begin opens a record and counts it, and endRecord goes back
 * to fill in the length. writeBoundsRecord saves where its record starts and a spot inside it.
 * writeFooter adds a closing record and then patches that spot with the total length and the
 * record count, so writeBoundsRecord must run before writeFooter.
 */
package app.core;

public final class BlockWriter
    {
    public BinaryWriter out;
    public int type;
    /**
     * Number of records opened by begin, written out by writeFooter.
     */
    public int count;
    /**
     * Only one record can be open at a time; while this is true, begin does nothing.
     */
    public boolean open;
    public long recordEnd;
    public long recordStart;
    public long startPos;

    public BlockWriter(BinaryWriter out)
        {
        this.out = out;
        }

    public final void writeHeader() throws Exception
        {
        // Opens a type-70 record but doesn't close it, so later writes land inside it until
        // endRecord runs.
        this.begin(70);
        this.out.writeIntLE(0);
        this.out.writeIntLE(726027589);
        }

    public final void endRecord() throws Exception
        {
        // nothing to write back unless a record is open
        if (!this.open)
            return;
        this.open = false;

        // Saves the current end so writing can resume there after the length is patched.
        long rangeEnd = this.out.getSink().getPosition();

        // write back the record length
        int dataLen = (int)(rangeEnd - this.startPos);
        // The length sits 4 bytes after the record start, right after the type. It counts the
        // 8-byte type/length prefix too; e.g. a record whose body is 32 bytes gets length 40.
        this.out.getSink().writeLong(this.startPos + 4L);
        this.out.writeIntLE(dataLen);
        // For type 70, the next int (the zero written at startPos+8 by writeHeader) is replaced
        // with the length minus 12; e.g. 40 gives 28.
        if (this.type == 70)
            this.out.writeIntLE(dataLen - 12);
        this.out.getSink().writeLong(rangeEnd);
        }

    public final void writeFooter() throws Exception
        {
        // Opens and closes a type-14 record with a three-int body, whose length field becomes 20
        // with the prefix. If another record is still open, begin is skipped and these ints join
        // that record.
        this.begin(14);
        this.out.writeIntLE(0);
        this.out.writeIntLE(16);
        this.out.writeIntLE(20);
        this.endRecord();

        long dictEnd = this.out.getSink().getPosition();

        // recordEnd was saved in writeBoundsRecord just before two zero ints, so the next two
        // writes replace them.
        this.out.getSink().writeLong(this.recordEnd);

        //write back total length and number of records
        this.out.writeInt((int)(dictEnd - this.recordStart));
        this.out.writeIntLE(this.count);

        this.out.getSink().writeLong(dictEnd);
        }

    /**
     * Writes the type and a zero length placeholder for endRecord to fill in. startPos marks the
     * type field.
     */
    public final void begin(int type) throws Exception
        {
        if (this.open)
            return;
        this.open = true;

        this.startPos = this.out.getSink().getPosition();
        this.type = type;
        this.count++;

        this.out.writeIntLE(type);
        this.out.writeIntLE(0);
        }

    public final void writeBoundsRecord(long minMax, float streamXScale, float streamYScale) throws Exception
        {
        int width;
        int height;

        // Start point for the total length that writeFooter computes.
        this.recordStart = this.out.getSink().getPosition();

        // metafile header record
        this.begin(1);

        float enhancedXRes;
        // The low 32 bits of minMax hold the X extent as float bits; the Y extent comes from the
        // high half.
        enhancedXRes = Float.intBitsToFloat((int)(minMax));
        width = UnitConverter2.ptsToPixelsMin1(enhancedXRes, streamXScale);

        float enhancedYRes;
        enhancedYRes = FloatBits.unpackHighFloat(minMax);
        height = UnitConverter2.ptsToPixelsMin1(enhancedYRes, streamYScale);

        // defaultBounds packs the X base value in its low 32 bits and the Y base value in its high
        // 32 bits.
        long bounds = MetafileReader2.defaultBounds;
        int xBaseRes = (int)bounds;
        int yBaseRes = (int)(bounds >>> 32);

        int xwDpi = (int)UnitConverter2.fractionToEmu(xBaseRes, streamXScale);
        int ywDpi = (int)UnitConverter2.fractionToEmu(yBaseRes, streamYScale);

        this.out.writeIntLE(0);
        this.out.writeIntLE(0);
        this.out.writeIntLE(width);
        this.out.writeIntLE(height);
        this.out.writeIntLE(0);
        this.out.writeIntLE(0);

        // xScale = (width−1)·100 / (xBaseRes/xwDpi), truncated; e.g. width 101, xBaseRes 1000 and
        // xwDpi 250 give 100·100/4 = 2500.
        int xScale = (int)((width - 1)*100d / (xBaseRes / (double)xwDpi));
        int yScale = (int)((height - 1)*100d / (yBaseRes / (double)ywDpi));
        this.out.writeIntLE(xScale);
        this.out.writeIntLE(yScale);
        this.out.writeIntLE(0x464D4520); // " EMF" signature
        this.out.writeIntLE(1 << 16);

        // Position overwritten later by writeFooter with the total length and record count.
        this.recordEnd = this.out.getSink().getPosition();
        this.out.writeIntLE(0);
        this.out.writeIntLE(0);
        this.out.writeIntLE(1);
        this.out.writeIntLE(0);
        this.out.writeIntLE(0);
        this.out.writeIntLE(0);
        this.out.writeIntLE(xBaseRes);
        this.out.writeIntLE(yBaseRes);
        this.out.writeIntLE(xwDpi);
        this.out.writeIntLE(ywDpi);

        this.out.writeIntLE(0);
        this.out.writeIntLE(0);
        this.out.writeIntLE(0);

        // Uses the same two halves of defaultBounds as xBaseRes and yBaseRes, converted with
        // fractionToPoints instead.
        int maxX = (int)UnitConverter2.fractionToPoints((int)MetafileReader2.defaultBounds, streamXScale);
        int maxY = (int)UnitConverter2.fractionToPoints((int)(MetafileReader2.defaultBounds >>> 32), streamYScale);

        this.out.writeIntLE(maxX);
        this.out.writeIntLE(maxY);

        this.endRecord();
        }
    }
