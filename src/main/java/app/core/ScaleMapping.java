package app.core;

/**
 * Scale parameters for window to viewport mapping.
 */
public final class ScaleMapping {
	
    public int scaleX;
    public int offsetX;
    public int scaleY;
    public int offsetY; 

    /**
     * Creates a new instance.
     */
    public ScaleMapping(int scaleX, int offsetX, int scaleY, int offsetY) {
        this.scaleX = scaleX;
        this.offsetX = offsetX;
        this.scaleY = scaleY;
        this.offsetY = offsetY;
    }

    /**
     * Maps the specified point to viewport following the scale.
     * 
     * @param point
     *            Value to be mapped.
     * @return Mapped value.
     */
    public long mapPoint(long point) {
        // Either divisor (offset) being zero throws before any division.
        if (offsetX == 0 || offsetY == 0) {
            throw new IllegalStateException("Invalid scale values.");
        }

        // The point packs two floats, the low 32 bits and the high half. The math is done in
        // float, so 10 * 3 / 2 gives 15.0 with no int overflow.
        float x =Float.intBitsToFloat((int)point) * scaleX / offsetX;
      
        float y = (FloatBits.unpackHighFloat(point) * scaleY / offsetY);
        return FloatBits.packFloats(x, y);
    }
	
}
