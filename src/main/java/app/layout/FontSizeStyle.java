package app.layout;

/**
 * Renderer that takes its settings from a table of default descriptors.
 */
public final class FontSizeStyle extends AbstractRenderer {

    /**
     * The default settings, looked up by the owner limit.
     */
    public static StyleTable2 defaultFonts;

    static {
        defaultFonts = new StyleTable2();
        defaultFonts.setStyle(1, new Frame(new SeriesDescriptor(0, 14, Presets.percentToTint(20.0d))));
        defaultFonts.setStyle(33, new Frame(new SeriesDescriptor(0, 0, Presets.percentToTint(20.0d))));
        for (int i = 0; i < Presets.colorIndices.length; i++) {

            defaultFonts.setStyle(
                i + 35,
                new Frame(new SeriesDescriptor(0, Presets.colorIndices[i], Presets.percentToTint(20.0d))));
        }

        defaultFonts.setStyle(41, new Frame(new SeriesDescriptor(0, 0, Presets.percentToTint(95.0d))));
    }

    public FontSizeStyle(LayoutContext4 settings) {

        super(settings);
        setSettings(defaultFonts.getStyle((settings.getOwnerLimit())));
    }
}
