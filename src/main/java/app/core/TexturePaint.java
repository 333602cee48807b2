/*
 * Tiling pattern built from an image brush with a wrap mode from 0 to 4. The constructor reads the
 * image's width and height from the brush bytes. getWidth and getHeight give the tile size: the
 * image size, doubled along the mirrored axes, or for mode 4 a size computed once from the
 * transformed bounds. beforeWrite draws one to four transformed copies of the image into the tile
 * to match that size.
 */
package app.core;

public final class TexturePaint extends TilingPattern {
    public Rect2 bounds;

    public byte[] imageData;

    public AffineTransform pattern;

    /**
     * 平铺模式，取值 0 到 4。
     */
    public int wrapMode;

    public int width;

    public int height;

    public TexturePaint(FormFieldContext context, ByteBlob brush, Rect2 bounds, AffineTransform baseMatrix) throws Exception {
        super(context, baseMatrix);

        this.pattern = brush.getTransform();
        this.wrapMode = brush.getWrapMode();
        this.bounds = bounds;
        this.imageData = brush.getData();

        var format = ImageFormats.readInfo(brush.getData());
        this.width = format.getWidth();
        this.height = format.getHeight();
    }

    /**
     * 获取平铺图的高。
     *
     */
    @Override
    public final int getHeight() {
        // Modes 0 and 1 use the image height, and modes 2 and 3 double it, so a 100-high image in
        // mode 2 gives 200. Mode 4 reads the upper 32 bits of the packed size.
        switch (this.wrapMode) {
            case 0:
            case 1:
                return this.height;
            case 2:
            case 3: {
                return 2 * this.height;
            }

            case 4: {
                long size = this.getPackedSize();
                return (int) (size >>> 32);
            }
            default: {
                throw new IllegalStateException("Not supported brush wrap mode.");
            }
        }
    }

    /**
     * 获取平铺图的宽
     *
     */
    @Override
    public final int getWidth() {
        // Modes 1 and 3 double the width, so a 50-wide image gives 100. Mode 4 keeps the lower 32
        // bits through the int cast.
        switch (this.wrapMode) {
            case 0:
            case 2: {
                return this.width;
            }

            case 1:
            case 3: {
                return this.width * 2;
            }

            case 4: {
                long size = this.getPackedSize();
                return (int)(size);
            }

            default: {
                throw new IllegalStateException("Not supported brush wrap mode.");
            }
        }
    }

    public long cachedSize = 0;
    public boolean sizeCached;
    /**
     * 获取最终计算出来的压缩后的尺寸。
     * <p>
     * 此尺寸结构中，高32位是高，低32位是宽。
     *
     */
    public final long getPackedSize() {
        // The bounds corners are mapped through the inverted brush transform, boxed and
        // normalized. Each side then takes the larger of the far edge and the near edge, where a
        // negative near edge is replaced by its magnitude plus the image size. A margin of 5 is
        // added before truncating to int.
        if (!this.sizeCached) {
            Rect2 rect = BoundsEncoder.boundsOf(this.pattern.invert().transformCorners(this.bounds));
            rect = BoundsEncoder.normalize(rect);
            // add a margin to the size.

            // use the larger width of the rectangle
            int width = (int)(Math.max(rect.getLeft() < 0 ? -rect.getLeft() + this.width : rect.getLeft()
                    , rect.getRight()) + 5);

            // use the larger height of the rectangle
            int height = (int)(Math.max(rect.getTop() < 0 ? -rect.getTop() + this.height : rect.getTop()
                    , rect.getBottom()) + 5);

            // For example, left -10, right 30 and image width 50 give max(10 + 50, 30) + 5 = 65
            // for the width.
            this.cachedSize = LongPacker.packLongs(width, height);
        }

        // The flag is set after the first call, so the bounds and transform are read only once and
        // later changes to them are not reflected.
        this.sizeCached = true;
        return this.cachedSize;
    }

    /**
     * 获取图像向下平铺的变换矩阵。
     *
     */
    public final AffineTransform tileDownMatrix() {
        return new AffineTransform(this.width, 0, 0, this.height, 0, this.height);
    }

    /**
     * 获取图像以对角线方式平铺的变换矩阵。
     *
     */
    public final AffineTransform tileDiagonalMatrix() {
        return new AffineTransform(-this.width, 0, 0,
                -this.height, 2 * this.width, this.height);
    }

    /**
     * 获取图像倾斜填充矩阵。
     *
     */
    public final AffineTransform tileFlipMatrix() {
        return new AffineTransform(this.width, 0, 0, -this.height, 0, this.height);
    }

    /**
     * 绘制图像到指定的变换位置上。
     *
     * @param baseMatrix 基础变换矩阵。
     */
    public final void drawTile(AffineTransform baseMatrix) throws Exception {
        this.getShading().drawImage(this.imageData, baseMatrix, null, this.getMatrix());
    }

    /**
     * The number of tiles drawn matches the doubling in getWidth and getHeight. Modes 0 and 4 draw
     * the flip tile only. Mode 1 adds the diagonal tile, mode 2 adds the down tile, and mode 3
     * draws those plus a fourth tile whose width is negated. Any other mode throws.
     */
    @Override
    public final void beforeWrite() throws Exception {
        switch (this.wrapMode) {
            case 1: {
                this.drawTile(this.tileFlipMatrix());
                this.drawTile(this.tileDiagonalMatrix());
                break;
            }

            case 0: {
                this.drawTile(this.tileFlipMatrix());
                break;
            }

            case 2: {
                this.drawTile(this.tileFlipMatrix());
                this.drawTile(this.tileDownMatrix());
                break;
            }

            case 3: {
                this.drawTile(this.tileFlipMatrix());
                this.drawTile(this.tileDiagonalMatrix());
                this.drawTile(this.tileDownMatrix());
                this.drawTile(new AffineTransform(-this.width, 0, 0, this.height, 2 * this.width, this.height));
                break;
            }

            case 4: {
                this.drawTile(this.tileFlipMatrix());
                break;
            }

            default:
                throw new IllegalStateException("Not supported brush wrap mode.");
        }
    }
}
