/*
 * Base for color spaces with a fixed component count whose components all range from 0 to 1. A
 * factory hands out one shared, lazily built instance per supported type.
 */
package app.core;

public abstract class ColorSpace {
    public int type;
    public int numComponents;
    public static ColorSpace sRgb;
    public static ColorSpace gray;
    public static ColorSpace linearRgb;

    public ColorSpace(int type, int numComponents) {
        this.type = type;
        this.numComponents = numComponents;
    }

    /**
     * Each case builds its instance at most once under the class lock, so concurrent callers
     * receive the same object. Any type other than the three constants below throws
     * IllegalArgumentException; for example getInstance(1003) returns the one-component gray
     * instance.
     */
    public static ColorSpace getInstance(int type) {
        switch (type) {
            case CS_sRGB -> {
                synchronized (ColorSpace.class) {
                    if(sRgb == null) {
                        sRgb = new SampledFunction2(5, 3);
                    }
                    return sRgb;
                }
            }
            case CS_LINEAR_RGB -> {
                synchronized (ColorSpace.class) {
                    if(linearRgb == null) {
                        linearRgb = new SampledFunction2(5, 3, true);
                    }
                    return linearRgb;
                }
            }
            case CS_GRAY -> {
                synchronized (ColorSpace.class) {
                    if(gray == null) {
                        gray = new SampledFunction2(6, 1);
                    }
                    return gray;
                }
            }
            default -> throw new IllegalArgumentException("Unknown color space");
        }
    }

    public abstract float[] toRgb(float[] colorvalue);

    public final int getNumComponents() {
        return numComponents;
    }

    /**
     * Both range getters reject indexes outside 0..numComponents-1 and otherwise give the same
     * bound for every component; index 3 on a three-component space throws.
     */
    public final float getMinValue(int component) {
        if (component < 0 || component > numComponents - 1) {
            throw new IllegalArgumentException("Component index out of range: " + component);
        }
        return 0f;
    }

    public final float getMaxValue(int component) {
        if (component < 0 || component > numComponents - 1) {
            throw new IllegalArgumentException("Component index out of range: " + component);
        }
        return 1f;
    }

    public final int getType() {
        return type;
    }

    private static final int CS_sRGB = 1000;

    private static final int CS_LINEAR_RGB = 1004;

    private static final int CS_GRAY = 1003;
}
