/*
 * Reads a binary page header with a BinaryReader. It keeps a corner rectangle, sizes in units with
 * units-per-inch for each axis, and point sizes. From these it derives a float visible rectangle
 * and a rounded integer crop box. read must run before these values are meaningful; until then the
 * rectangles are empty and the numbers are zero.
 */
package app.core;

public final class PageMetrics {

    public int widthUnits;

    public int heightUnits;

    public int unitsPerInchX;

    public int unitsPerInchY;

    public final float getWidthMm() {
        // Example: widthUnits 1700 with unitsPerInchX 200 gives 8.5 × 25.4 = 215.9.
        return (float) ((double) widthUnits / unitsPerInchX * 25.4);
    }

    public final float getHeightMm() {
        return (float) ((double) heightUnits / unitsPerInchY * 25.4);
    }

    public int widthPoints;

    public int heightPoints;

    public final MatrixTransform getPageSize() {
        // Packs the three axis pairs into longs: unit sizes, units per inch and point sizes.
        return new MatrixTransform(
                LongPacker.packLongs(widthUnits, heightUnits),
                LongPacker.packLongs(unitsPerInchX, unitsPerInchY),
                LongPacker.packLongs(widthPoints, heightPoints));
    }

    public Rectangle bounds;

    public Rectangle cropBox;

    public Rect2 visibleRect;

    {
        cropBox = bounds = Rectangle.EMPTY;
        visibleRect = Rect2.EMPTY;
    }

    public final Rectangle getCropBox() {
        return cropBox;
    }

    public final Rect2 getVisibleRect() {
        return visibleRect;
    }

    public final void read(BinaryReader reader) throws Exception {
        reader.readUInt32();
        // Masking keeps sizes above 2^31 positive, so the comparison with 108 below works.
        long size = reader.readUInt32() & 0xFFFFFFFFL;
        reader.readDword();
        reader.readDword();
        reader.readDword();
        reader.readDword();
        int x1 = reader.readDword();
        int y1 = reader.readDword();
        int x2 = reader.readDword();
        int y2 = reader.readDword();
        bounds = Rectangle.ofCorners(x1, y1, x2, y2);
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readShort();
        reader.readShort();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        widthUnits = reader.readDword();
        heightUnits = reader.readDword();
        unitsPerInchX = reader.readDword();
        unitsPerInchY = reader.readDword();
        // Headers of at least 108 bytes carry explicit point sizes.
        if (size >= 108L) {
            reader.readDword();
            reader.readDword();
            reader.readDword();
            widthPoints = reader.readDword();
            heightPoints = reader.readDword();
        } else {
            // Without explicit values, point sizes are derived as units-per-inch × 1000; for
            // example, 96 gives 96000.
            widthPoints = unitsPerInchX * 1000;
            heightPoints = unitsPerInchY * 1000;
        }

        reader.getStream().writeLong(size);

        Rect2 rect = MathUtil.copyRect(Rect2.fromIntRect(bounds));
        // Each corner is scaled by units ÷ units-per-inch and divided by 100.
        float scaleX = (float) widthUnits / unitsPerInchX;
        float scaleY = (float) heightUnits / unitsPerInchY;

        float f1 = rect.getLeft() * scaleX / 100.0F;
        float f2 = rect.getTop() * scaleY / 100.0F;
        // Example: widthUnits 1000 over unitsPerInchX 100 gives scale 10, so left 0 and right 250
        // become 0 and 25.
        float f3 = rect.getRight() * scaleX / 100.0F;
        float f4 = rect.getBottom() * scaleY / 100.0F;
        Rect2 tmpRect = Rect2.fromCorners(f1, f2, f3, f4);

        visibleRect = tmpRect;

        int x1f = MathUtil.roundFloat(f1);
        int y1f = MathUtil.roundFloat(f2);
        // The +1 treats the corners as inclusive; with the example above the crop width is
        // round(25 − 0 + 1) = 26.
        int w = MathUtil.roundFloat(f3 - f1 + 1.0F);
        int h = MathUtil.roundFloat(f4 - f2 + 1.0F);

        cropBox = new Rectangle(x1f, y1f, w, h);
    }
}
