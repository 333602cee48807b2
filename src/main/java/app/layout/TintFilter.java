package app.layout;

import app.core.Color2;
import app.core.GammaCorrection;

/**
 * Value in the range -1.0 to 1.0. Negative values blend with the original hue
 * toward black and positive values blend toward white.
 */
public final class TintFilter extends ColorEffect {

    public TintFilter() {
        super();
    }

    /**
     * When the value is positive, the color goes toward white. When the value
     * is negative, the color goes toward black.
     *
     * @param color
     * @return
     */
    @Override
    public final Color2 resolve(Color2 color) {
        int red = this.adjust(color.red());
        int green = this.adjust(color.green());
        int blue = this.adjust(color.blue());
        // Alpha is passed through unchanged.
        Color2 result = new Color2(color.alpha(), red, green, blue);
        return result;
    }

    /**
     * Writes the function part of the filter.
     *
     * @param functionName
     * @param writer
     */
    @Override
    public final void addPart(String functionName, DocumentPartWriter writer) {
        writeDoubleAttribute("tint", functionName, this.getValue(), writer);
    }

    /**
     * Return a new instance for cloning.
     *
     * @return
     */
    @Override
    public final ColorEffect copyInstance() {
        return new TintFilter();
    }

    /**
     * Adjusts the intensity of a color.
     *
     * @param intensity Intensity value from 0 to 255.
     * @return
     */
    public final int adjust(int intensity) {
        // The blend is done in linear light, not on the sRGB byte. Example: tint 0.25 on linear
        // 0.2 gives 0.2*0.25 + 0.75 = 0.8, and tint -0.25 gives 0.2*0.75 = 0.15.
        double linear = GammaCorrection.srgbToLinear(intensity);
        double tint = this.getValue();
        double adjusted;
        if (tint >= 0) {
            // Tint 1.0 returns the input unchanged. Smaller positive tints move further toward
            // 1.0.
            adjusted = (linear * tint) + (1.0 - tint);
        } else {
            // Tint -1.0 gives 0. Tints closer to 0 keep more of the input.
            adjusted = (linear * (tint + 1.0));
        }
        return GammaCorrection.linearToSrgb(adjusted);
    }

    public TintFilter(double tint) {
        super();
        this.setValue(tint);
    }

    /**
     * Filter order code.
     *
     * @return
     */
    @Override
    public final int depth() {
        return 0x1B;
    }

}
