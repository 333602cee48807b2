/*
 * Blurs a bitmap with an integer kernel whose size depends on a radius clamped to 1..248. Kernels
 * are kept in a static per-radius cache guarded by cacheLock and shared by every instance with the
 * same radius. apply splits the pixels into four channel arrays and blurs each row horizontally
 * into a second set of arrays. It then blurs that result column by column and writes each pixel
 * back into the same bitmap.
 */
package app.core;

public final class GaussianBlur {
    public int[] kernel;
    public int[][] kernelChannels;
    public int radius;

    /**
     * Caches created convolution kernels
     */
    public static IntMap<KernelEntry> kernelCache = new IntMap<KernelEntry>();
    public static Object cacheLock = new Object();

    public GaussianBlur(int blurRadius) {
        buildKernel(blurRadius);
    }

    /**
     * Returns null when no kernel is cached for key. A second locked lookup is made before giving
     * up.
     */
    public static KernelEntry getKernel(int key) {
        KernelEntry existing;
        synchronized (cacheLock) {
            existing = kernelCache.get(key);
        }

        // Not found: look again in case another thread stored it meanwhile
        if (existing == null) {
            synchronized (cacheLock) {
                if (kernelCache.containsKey(key)) {
                    existing = kernelCache.get(key);
                }
            }
        }
        return existing;
    }

    public final void buildKernel(int searchRadius) {
        // A radius of 0, a negative radius or one above 248 is clamped into range before being
        // used as the cache key.
        radius = Math.min(Math.max(1, searchRadius), 248);

        KernelEntry b = getKernel(radius);
        if (b != null) {
            // Cached arrays are shared with other instances, so they must not be written to.
            kernel = b.weights;
            kernelChannels = b.channelWeights;
            return;
        }

        int kernelSize = radius * 2 + 1;

        this.kernel = new int[kernelSize];
        this.kernelChannels = new int[kernelSize][256];

        // Symmetric weights, with a lookup of weight * channel value for every weight
        for (int i = 1; i < radius; i++) {
            int v = radius - i;
            kernel[radius + i] = v * v;
            kernel[v] = kernel[radius + i];

            for (int j = 0; j < 256; j++) {
                // Each kernelChannels row holds weight times channel value for 0..255, so the
                // passes look products up instead of multiplying.
                kernelChannels[radius + i][j] = kernel[v] * j;
                kernelChannels[v][j] = kernelChannels[radius + i][j];
            }
        }
        kernel[radius] = radius * radius;

        for (int j = 0; j < 256; j++) {
            kernelChannels[radius][j] = kernel[radius] * j;
        }

        b = new KernelEntry(kernel, kernelChannels);

        KernelEntry c;
        synchronized (cacheLock) {
            c = kernelCache.get(radius);
        }
        // If another thread stored a kernel first, that entry is kept and this instance keeps its
        // own equal arrays.
        if (c == null) {
            // Don't kill the cache if someone created it while we were out
            synchronized (cacheLock) {
                if (!kernelCache.containsKey(radius)) {
                    kernelCache.put(radius, b);
                }
            }
        }
    }

    public static final class KernelEntry {
        public int[] weights;
        public int[][] channelWeights;

        public KernelEntry(int[] w, int[][] c) {
            this.weights = w;
            this.channelWeights = c;
        }
    }

    public final void apply(BitmapImage bmp) {
        // Both passes index the flat arrays as row * width + column.
        int len = bmp.getWidth3() * bmp.getHeight3();

        // First channel at 0, blue
        // Second channel is green
        // Third channel is red
        // Fourth channel is alpha
        ChannelArrays src = new ChannelArrays(len);

        // Split source pixels into channels
        int i = 0;
        int r;
        int c;
        int c2;

        for (r = 0; r < bmp.getHeight3(); r++) {
            for (c = 0; c < bmp.getWidth3(); c++) {
                Color2 argb = new Color2(bmp.getPixel2(c, r));
                src.getFirst()[i] = argb.blue();
                src.getSecond()[i] = argb.green();
                src.getThird()[i] = argb.red();
                src.getFourth()[i] = argb.alpha();
                i++;
            }
        }

        // Horizontally blurred channels
        ChannelArrays pre = new ChannelArrays(len);

        int z;
        int p;
        int v1, v2, v3, v4;
        int tv1, tv2, tv3, tv4;
        int base = 0;

        // Blur each row horizontally
        i = 0;
        for (r = 0; r < bmp.getHeight3(); r++) {
            for (c = 0; c < bmp.getWidth3(); c++) {
                v1 = v2 = v3 = v4 = 0;
                // The taps start radius pixels left of the current column and move right once per
                // kernel entry.
                p = base + c - radius;
                tv1 = tv2 = tv3 = tv4 = 0;

                for (z = 0; z < kernel.length; z++) {
                    int lo = base;
                    int hi = base + bmp.getWidth3();

                    // Only taps inside the current row are used, so the blur never wraps into the
                    // neighbouring row.
                    if (p >= lo && p < hi) {
                        v1 += kernelChannels[z][src.getFirst()[p]];
                        v2 += kernelChannels[z][src.getSecond()[p]];
                        v3 += kernelChannels[z][src.getThird()[p]];
                        v4 += kernelChannels[z][src.getFourth()[p]];
                        tv1 += kernel[z];
                        tv2 += kernel[z];
                        tv3 += kernel[z];
                        tv4 += kernel[z];
                    }
                    p++;
                }
                // Dividing by the in-range weights alone renormalises at the edges. The centre tap
                // is always in range with weight radius², so tv is at least 1. The result is a
                // weighted average and stays within 0..255.
                pre.getFirst()[i] = v1 / tv1;
                pre.getSecond()[i] = v2 / tv2;
                pre.getThird()[i] = v3 / tv3;
                pre.getFourth()[i] = v4 / tv4;
                i++;
            }
            base += bmp.getWidth3();
        }

        // Now blur each column vertically, setting the target pixel
        for (r = 0; r < bmp.getHeight3(); r++) {
            // base can be negative for the first rows. p is read only when c2 is a valid row.
            base = (r - radius) * bmp.getWidth3();

            for (c = 0; c < bmp.getWidth3(); c++) {
                v1 = v2 = v3 = v4 = 0;
                p = base + c;
                c2 = r - radius;
                tv1 = tv2 = tv3 = tv4 = 0;

                for (z = 0; z < kernel.length; z++) {
                    // Only rows inside the image contribute
                    if (c2 >= 0 && c2 < bmp.getHeight3()) {
                        // pre values are averages within 0..255, so they are valid indexes into
                        // kernelChannels.
                        v1 += kernelChannels[z][pre.getFirst()[p]];
                        v2 += kernelChannels[z][pre.getSecond()[p]];
                        v3 += kernelChannels[z][pre.getThird()[p]];
                        v4 += kernelChannels[z][pre.getFourth()[p]];
                        tv1 += kernel[z];
                        tv2 += kernel[z];
                        tv3 += kernel[z];
                        tv4 += kernel[z];
                    }
                    p += bmp.getWidth3();
                    c2++;
                }

                // Channels are passed in alpha, red, green, blue order, matching the blue, green,
                // red, alpha layout of the arrays.
                bmp.setPixelColor(c, r,
                        Color2.fromArgb(v4 / tv4, v3 / tv3, v2 / tv2, v1 / tv1));
            }
        }
    }

    public static final class ChannelArrays {
        public int[] first;
        public int[] second;
        public int[] third;
        public int[] fourth;

        public ChannelArrays(int length) {
            this.first = new int[length];
            this.second = new int[length];
            this.third = new int[length];
            this.fourth = new int[length];
        }

        public final int[] getFourth() {
            return this.fourth;
        }

        public final int[] getThird() {
            return this.third;
        }

        public final int[] getSecond() {
            return this.second;
        }

        public final int[] getFirst() {
            return this.first;
        }
    }
}
