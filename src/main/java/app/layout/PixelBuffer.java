/*
 * Holds byte arrays for an image of a given width, addressed by a kind code through getBytes and
 * setBytes. It also keeps used, free and total bit counts, from which it derives ratios.
 */
package app.layout;

public final class PixelBuffer {
    public int width;
    public byte[] tailBytes;
    public byte[] extraBytes;
    public byte[][] planes;
    public int used;
    public int free;
    /**
     * Divisor of both ratios; with zero, float division gives NaN or infinity.
     */
    public int total;
    public byte[][] channels;

    public PixelBuffer(int width, int totalBits, int usedBits, int freeBits) {
        this.width = width;
        this.total = totalBits;
        this.used = usedBits;
        this.free = freeBits;
        this.planes = new byte[3][];
        this.channels = new byte[3][];
    }

    /**
     * Gets the width.
     */
    public int getWidth() { return this.width; }

    /**
     * Kinds 0 and 3 index three-slot arrays, so i must be 0 to 2; other kinds ignore i, and an
     * unknown kind returns a fresh empty array rather than failing.
     */
    public byte[] getBytes(int kind, int i) {
        switch (kind) {
            case 0:
                return this.channels[i];
            case 1:
                return this.tailBytes;
            case 2:
                return this.extraBytes;
            case 3:
                return this.planes[i];
        }
        return new byte[0];
    }

    public void setBytes(int kind, int i, byte[] data) {
        switch (kind) {
            case 0:
                this.channels[i] = data;
                break;
            case 1:
                this.tailBytes = data;
                break;
            case 2:
                this.extraBytes = data;
                break;
            case 3:
                this.planes[i] = data;
                break;
            default:
                // Unlike getBytes, an unknown kind here throws.
                throw new IllegalArgumentException("Parameter name: borderType");
        }
    }

    /**
     * Gets the free amount relative to the total.
     */
    public float getFreeRatio() { return (float) this.free / (float) this.total; }

    /**
     * Gets the used amount relative to the total.
     */
    public float getUsedRatio() { return (float) this.used / (float) this.total; }

}
