/*
 * Renderer whose settings come from a shared table of eighteen preset Frames, built once in the
 * static block and chosen by the settings' owner limit when an instance is constructed.
 */
package app.layout;

public final class ShapeStyleDefaults extends AbstractRenderer {
    /**
     * Filled once when the class loads and shared by all instances. Only keys 1–3, 9–11, 17–19,
     * 25–27, 33–35 and 41–43 are set. Within each group of three, the third entry uses
     * Presets.colorIndices. In most groups the first two differ only in the 25 versus 5 percent
     * value.
     */
    public static StyleTable2 STYLE_MATRIX = new StyleTable2();

    static {
        // Keys 1 to 3 and 9 to 11 use WeightedGroup(12, null) with SeriesDescriptor first argument
        // 0; 9 to 11 repeat 1 to 3 and add IndexedSymbol(0).
        STYLE_MATRIX.setStyle(1, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(25.0)), null));
        STYLE_MATRIX.setStyle(2, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(5.0)), null));
        STYLE_MATRIX.setStyle(3, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, Presets.colorIndices, Presets.percentToTint(25.0)), null));
        STYLE_MATRIX.setStyle(9, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(25.0)), new IndexedSymbol(0)));
        STYLE_MATRIX.setStyle(10, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(5.0)), new IndexedSymbol(0)));
        STYLE_MATRIX.setStyle(11, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, Presets.colorIndices, Presets.percentToTint(25.0)), new IndexedSymbol(0)));
        // Keys 17 to 19 and 25 to 27 have no WeightedGroup and use SeriesDescriptor first argument
        // 2; the two groups differ only in IndexedSymbol 1 versus 2.
        STYLE_MATRIX.setStyle(17, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(25.0)), new IndexedSymbol(1)));
        STYLE_MATRIX.setStyle(18, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(5.0)), new IndexedSymbol(1)));
        STYLE_MATRIX.setStyle(19, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToTint(25.0)), new IndexedSymbol(1)));
        STYLE_MATRIX.setStyle(25, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(25.0)), new IndexedSymbol(2)));
        STYLE_MATRIX.setStyle(26, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(5.0)), new IndexedSymbol(2)));
        STYLE_MATRIX.setStyle(27, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToTint(25.0)), new IndexedSymbol(2)));
        // Keys 33 and 34 are identical, and 35 replaces WeightedGroup(0, null) with
        // Presets.colorIndices at a 25 percent tint. All three use SeriesDescriptor(0, 1, null)
        // and no symbol.
        STYLE_MATRIX.setStyle(33, new Frame(new WeightedGroup(0, null), new SeriesDescriptor(0, 1, null), null));
        STYLE_MATRIX.setStyle(34, new Frame(new WeightedGroup(0, null), new SeriesDescriptor(0, 1, null), null));
        STYLE_MATRIX.setStyle(35, new Frame(new WeightedGroup(Presets.colorIndices, Presets.percentToTint(25.0)), new SeriesDescriptor(0, 1, null), null));
        // Key 41 equals key 25 and key 43 equals key 27, while 42 uses SeriesDescriptor(2, 1,
        // null) where key 26 has the 5 percent entry.
        STYLE_MATRIX.setStyle(41, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(25.0)), new IndexedSymbol(2)));
        STYLE_MATRIX.setStyle(42, new Frame(null, new SeriesDescriptor(2, 1, null), new IndexedSymbol(2)));
        STYLE_MATRIX.setStyle(43, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToTint(25.0)), new IndexedSymbol(2)));
    }

    public ShapeStyleDefaults(LayoutContext4 settings){
        super(settings);
        // The key is getOwnerLimit(); only the eighteen keys stored above were given a Frame.
        setSettings(STYLE_MATRIX.getStyle(settings.getOwnerLimit()));
    }
}
