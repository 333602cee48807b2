package app.layout;

/**
 * Fixed tables of six color indices and matching color modifiers.
 */
public final class Presets {

    /**
     * All tables hold six entries that line up by index.
     */
    public static int[] colorIndices = {4, 5, 6, 7, 8, 9};

    public static int[] zeroIndices = {0, 0, 0, 0, 0, 0};

    public static RenderContext4[] tintModifiers = {
        percentToTint(88.5),
        percentToTint(55),
        percentToTint(78),	
        percentToTint(92.5),
        percentToTint(70),
        percentToTint(30)
    };

    /**
     * Shares the colorIndices array, so changing one changes both. The same holds for
     * secondIndices.
     */
    public static int[] firstIndices = colorIndices;

    /**
     * All entries are null.
     */
    public static RenderContext4[] firstModifiers = {
        null,
        null,
        null,
        null,
        null,
        null
    };

    public static int[] secondIndices = colorIndices;

    public static RenderContext4[] secondModifiers = {
        percentToShade(50),
        percentToShade(50),
        percentToShade(50),
        percentToShade(50),
        percentToShade(50),
        percentToShade(50)
    };

    /**
     * Shares zeroIndices, so every entry is index 0.
     */
    public static int[] thirdIndices = zeroIndices;

    public static RenderContext4[] thirdModifiers = {
        percentToTint(5),
        percentToTint(55),
        percentToTint(78),	
        percentToTint(15),
        percentToTint(70),
        percentToTint(30)
    };

    /**
     * Wraps a percentage as a tint filter.
     *
     * @param percent amount in percent
     * @return a {@link TintFilter} carrying the amount as a fraction
     */
    public static TintFilter percentToTint(double percent) {
        // 88.5 percent gives a fraction of 0.885.
        return new TintFilter(percent / 100d);
    }

    /**
     * Wraps a percentage as a shade filter.
     *
     * @param percent amount in percent
     * @return a {@link ShadeFilter} carrying the amount as a fraction
     */
    public static ShadeFilter percentToShade(double percent) {
        return new ShadeFilter(percent / 100d);
    }
}
