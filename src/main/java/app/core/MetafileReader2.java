/*
 * Reads a metafile header from a stream and works out the frame rectangle that the viewport,
 * placement and size queries report. The subtype number that ImageFormats detects picks the header
 * readers: subtypes 1 and 2 use a TableRecord, with subtype 2 reading an ImageHeader first, and
 * subtypes 3 to 5 use a PageMetrics. Any other subtype fails with IllegalStateException. All state
 * is set in the constructor, and the getters switch on the stored type.
 */
package app.core;

public final class MetafileReader2 {

    /**
     * Bounds used by the constructors that take none; the frame falls back to this.bounds when a
     * header yields no area.
     */
    public static long defaultBounds = LongPacker.packLongs(1280, 1024);

    public long bounds = 0;

    public int getType() {
        return this.type;
    }

    public int getHeaderSize() {
        return this.size;
    }

    public ViewportState getInfo() {
        switch (this.type) {
            case 1:
                return new ScaleViewport(LongPacker.unpackLong(bounds), 0L, LongPacker.unpackLong(frame.getSize()), 1, 1);
            case 2:
                // The frame location's low and high 32 bits become the float origin. Each scale is
                // the dpi from ImageHeader.getHeight divided by 96, so a value of 192 gives a
                // scale of 2.
                long location = this.frame.getLocation();
                return new ScaleViewport(LongPacker.unpackLong(bounds),
                        PointPacker.packFloats((int) location, (int) (location >> 32)), LongPacker.unpackLong(frame.getSize()),
                        getWidth() / 96,
                        getHeight() / 96
                );
            case 3:
            case 4:
            case 5:
                return wmfReader.getPageSize();
        }
        throw new IllegalStateException("Unknown metafile type.");
    }

    public Rect2 getPlacement() {
        switch (this.type) {
            case 3:
            case 4:
            case 5:
                return wmfReader.getVisibleRect();
        }
        return Rect2.fromIntRect(this.frame);
    }

    public float getDpi() {
        // Subtype 2 takes its dpi from the ImageHeader's getHeight; every other subtype reports
        // 96.
        return this.isEmf() ? this.emfReader.getHeight() : 96;
    }

    public float getWidth() {
        switch (this.type) {
            case 1:
            case 2:
                return getDpi();
            case 3:
            case 4:
            case 5:
                return wmfReader.getWidthMm();
        }
        throw new IllegalStateException("Unknown metafile type.");
    }

    public float getHeight() {
        switch (this.type) {
            case 1:
            case 2:
                return getDpi();
            case 3:
            case 4:
            case 5:
                return wmfReader.getHeightMm();
        }
        throw new IllegalStateException("Unknown metafile type.");
    }

    public long getDataSize() {
        return this.frame.getSize();
    }

    public Rectangle getFrame() {
        return this.frame;
    }

    public OutputPosition getInput() {
        return this.input;
    }

    public boolean hasSimpleHeader() {
        return this.type == 1 || this.type == 2;
    }

    public boolean isEnhanced() {
        return this.type == 3 || this.type == 5 || this.type == 4;
    }

    public boolean isEmf() {
        return this.type == 2;
    }

    public int getColorCount() {
        // Enhanced subtypes read no TableRecord, so they report 0.
        return !this.isEnhanced() ? this.header.getNumTables() : 0;
    }

    public byte[] renderToBytes() throws Exception {
        return this.isEnhanced() ? null : new MetafileSerializer(this).serialize();
    }

    public MetafileReader2(OutputPosition stream) throws Exception {
        this(stream, defaultBounds);
    }

    public MetafileReader2(byte[] data) throws Exception {
        this(new ByteBuffer2(data));
    }

    public MetafileReader2(OutputPosition stream, long bounds) throws Exception {
        this.input = stream;
        this.bounds = bounds;
        // Subtype 0 stops construction before any header is read.
        this.type = ImageFormats.detectSubtype(stream);
        if (this.type == 0) {
            throw new IllegalStateException("Unknown metafile type.");
        }
        input.writeLong(0L);
        BinaryReader reader = new BinaryReader(this.input);

        if (this.isEnhanced()) {
            wmfReader = new PageMetrics();
            wmfReader.read(reader);
        } else {

            if (this.isEmf()) {
                emfReader = new ImageHeader();
                emfReader.read(reader);
            }

            header = new TableRecord();
            header.readHeader(reader);
        }

        // After the header readers have run, the stream position is the header size that
        // getHeaderSize reports.
        size = (int) input.getPosition();
        Rectangle output;
        switch (this.type) {
            case 1:
                // Subtype 1 first sets a provisional frame covering the full bounds, because the
                // record reader is built on this object and the context offset takes the frame
                // size. The bounds found in the records then replace it, unless they are empty.
                frame = new Rectangle(0L, this.bounds);
                StreamContext context = new StreamContext(DefaultFontProvider.getInstance());
                context.setOffset(frame.getSize());
                output = Rectangle.fromRectF(new MetafileRecordReader(this, context).readBounds());
                if (output.isEmpty()) {
                    output = new Rectangle(0L, this.bounds);
                }
                break;
            case 2: {
                output = emfReader.hasArea() ? emfReader.toRect() : new Rectangle(0L, this.bounds);
                break;
            }
            case 3:
            case 4:
            case 5: {
                output = wmfReader.getCropBox();
                break;
            }
            default:
                throw new IllegalStateException("Unknown metafile type.");
        }

        // An empty result keeps its origin but gets width and height 1.
        if (output.isEmpty()) {
            output = new Rectangle(output.getX(), output.getY(), 1, 1);
        }
        this.frame = output;
    }

    public OutputPosition input;
    public TableRecord header;
    public PageMetrics wmfReader;
    public ImageHeader emfReader;
    public int size;
    public int type;
    public Rectangle frame;
}
