/*
 * Builds one shared table of default frame styles when the class is loaded, and gives each
 * renderer the entry whose key is its settings' owner limit. The static block fills key 1, key 33,
 * a run of keys starting at 35 with one entry per preset color index, and key 41; the constructor
 * only looks a key up.
 */
package app.layout;

public final class DefaultStyleProperties extends AbstractRenderer
{
    public static StyleTable2 DEFAULT_TABLE;

    static
    {
        DefaultStyleProperties.DEFAULT_TABLE = new StyleTable2();

        Frame table = new Frame(
            new WeightedGroup(12, Presets.percentToTint(75.0)));

        DefaultStyleProperties.DEFAULT_TABLE.setStyle(
            1, table);

        Frame table2 = new Frame(
            new WeightedGroup(0, Presets.percentToTint(75.0)),
            new SeriesDescriptor(0, 0, Presets.percentToTint(20.0)),
            null);

        DefaultStyleProperties.DEFAULT_TABLE.setStyle(
            33, table2);

        // Column styles differ only in the series color index: index 0 goes to key 35, index 1 to
        // key 36, and so on.
        for (int index = 0; index < Presets.colorIndices.length; index++)
        {
            Frame column =
                new Frame(
                    new WeightedGroup(0, Presets.percentToTint(75.0)),
                    new SeriesDescriptor(0, Presets.colorIndices[index],
                        Presets.percentToTint(20.0)), null);

            DefaultStyleProperties.DEFAULT_TABLE.setStyle(
                index + 35, column);
        }

        Frame table4 = new Frame(
            new SeriesDescriptor(0, 0, Presets.percentToTint(95.0))
        );

        DefaultStyleProperties.DEFAULT_TABLE.setStyle(
            41,
            table4);
    }

    public DefaultStyleProperties(LayoutContext4 settings)
    {
        super(settings);

        // The lookup reads the public static table, so any later change to DEFAULT_TABLE affects
        // every renderer built afterwards.
        super.setSettings(
            DefaultStyleProperties.DEFAULT_TABLE.getStyle(settings.getOwnerLimit()));
    }
}
