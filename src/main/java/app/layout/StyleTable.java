package app.layout;

import app.core.UnitConverter2;

public final class StyleTable
{
    public static RenderContext4[] fillsFor(int n) {
        n--;
        RenderContext4[] fill = (RenderContext4[])fills[n % 8];
        if (n == 40) fill = Presets.tintModifiers;
        return fill;
    }

    /**
     * Same columns and same style-41 exception as fillsFor, using Presets.thirdIndices instead.
     */
    public static int[] patternsFor(int n) {
        n--;
        int[] pattern = (int[])patterns[n % 8];
        if (n == 40) pattern = Presets.thirdIndices;
        return pattern;
    }

    public static void checkStyle(int n) {
        if (n<=0 || n>48)
            throw new IllegalArgumentException("Style value must be in range between 1 and 48 inclusively.");
    }

    public static IndexedSymbol borderFor(int n) {
        checkStyle(n);
        return borders[(n - 1) / 8];
    }

    public static WeightedGroup createStyle(int n) {
        checkStyle(n);

        int[] pattern = patternsFor(n);
        RenderContext4[] fill = fillsFor(n);

        return new WeightedGroup(pattern, fill);
    }

    /**
     * The group's font size in pixels is converted to points and then to EMU; for example, styles
     * 17 to 24 use 5 pixels.
     */
    public static WeightedGroup createSizedStyle(int n) {
        checkStyle(n);
        int styleNum = (n - 1) / 8;

        int[] pattern = patternsFor(n);
        RenderContext4[] fill = fillsFor(n);

        float fontSize = (float)(double)UnitConverter2.toEmu(UnitConverter2.pixelsToPoints(fontSizes[styleNum]));

        return new WeightedGroup(pattern, fill, fontSize);
    }

    /**
     * Only group 1 (styles 9 to 16) has a table entry, and styles 33 to 40 are built in the
     * switch, with 33 using 92.5 percent when flag is set and 50 otherwise. Every other style
     * returns null.
     */
    public static WeightedGroup createLineStyle(int n, boolean flag) {
        checkStyle(n);

        WeightedGroup lineStyle = lineStyles[(n - 1) / 8];

        switch (n)
        {
            case 33:
                lineStyle = flag ?
                        new WeightedGroup(0, Presets.percentToShade(92.5)) :
                        new WeightedGroup(0, Presets.percentToShade(50.0));
                break;
            case 34:
                lineStyle = new WeightedGroup(Presets.secondIndices, Presets.secondModifiers);
                break;
            case 35:
                lineStyle = new WeightedGroup(4, Presets.percentToShade(50.0));
                break;
            case 36:
                lineStyle = new WeightedGroup(5, Presets.percentToShade(50.0));
                break;
            case 37:
                lineStyle = new WeightedGroup(6, Presets.percentToShade(50.0));
                break;
            case 38:
                lineStyle = new WeightedGroup(7, Presets.percentToShade(50.0));
                break;
            case 39:
                lineStyle = new WeightedGroup(8, Presets.percentToShade(50.0));
                break;
            case 40:
                lineStyle = new WeightedGroup(9, Presets.percentToShade(50.0));
                break;
        }

        return lineStyle;
    }

    public static SeriesDescriptor createWeightedStyle(int n, boolean flag) {
        checkStyle(n);

        int styleNum = (n - 1) / 8;
        // When flag is set, the weight comes from defaultWeights, which are all zero; otherwise
        // groups 2, 3 and 5 (styles 17 to 32 and 41 to 48) get weight 2.
        int weight = flag ? defaultWeights[styleNum] : weights[styleNum];

        int[] pattern = patternsFor(n);
        RenderContext4[] fill = fillsFor(n);

        return new SeriesDescriptor(weight, pattern, fill);
    }

    public static Object[] patterns = {
        Presets.zeroIndices, Presets.colorIndices, new int[] {4}, new int[] {5}, new int[] {6}, new int[] {7},
        new int[] {8}, new int[] {9}
    };
    public static Object[] fills = {
        Presets.thirdModifiers, Presets.firstModifiers, null, null, null, null, null, null
    };
    public static int[] weights = {0, 0, 2, 2, 0, 2};
    public static int[] defaultWeights = {0, 0, 0, 0, 0, 0};
    public static int[] fontSizes = {3, 5, 5, 7, 5, 5};
    /**
     * Groups 0 and 4 (styles 1 to 8 and 33 to 40) have no border, and groups 3 and 5 share index
     * 2.
     */
    public static IndexedSymbol[] borders = {
        null, new IndexedSymbol(0), new IndexedSymbol(1), new IndexedSymbol(2), null,
        new IndexedSymbol(2)
    };
    public static WeightedGroup[] lineStyles = {null, new WeightedGroup(1, null), null, null, null, null};
}
