/*
 * Holds one shared table of Frame settings, filled once when the class loads, and gives each new
 * renderer the entry keyed by its context's owner limit. Keys come in runs of three, and within
 * every run the SeriesDescriptor steps through the same three shadings: tint 85, tint 95, then
 * colorIndices with shade 25.
 */
package app.layout;

public final class ConversionTable extends AbstractRenderer {
	/**
	 * Static and public, so every instance reads this same table, and a change made to it shows in
	 * renderers constructed afterwards.
	 */
	public static StyleTable2 table;

	static {
		// Runs 1-3 and 9-11 both use WeightedGroup(12) and descriptor kind 0, and differ only in
		// the symbol: none, then IndexedSymbol(0).
		table = new StyleTable2();
		ConversionTable.table.setStyle(1, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(85.0)), null));
		ConversionTable.table.setStyle(2, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(95.0)), null));
		ConversionTable.table.setStyle(3, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, Presets.colorIndices, Presets.percentToShade(25.0)), null));
		ConversionTable.table.setStyle(9, new Frame(new WeightedGroup(12, null),
				new SeriesDescriptor(0, 0, Presets.percentToTint(85.0)), new IndexedSymbol(0)));
		ConversionTable.table.setStyle(10, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, 0, Presets.percentToTint(95.0)), new IndexedSymbol(0)));
		ConversionTable.table.setStyle(11, new Frame(new WeightedGroup(12, null), new SeriesDescriptor(0, Presets.colorIndices, Presets.percentToShade(25.0)), new IndexedSymbol(0)));
		// Runs 17-19 and 25-27 drop the group, switch the descriptor to kind 2, and carry
		// IndexedSymbol(1) and IndexedSymbol(2) respectively.
		ConversionTable.table.setStyle(17, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(85.0)), new IndexedSymbol(1)));
		ConversionTable.table.setStyle(18, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(95.0)), new IndexedSymbol(1)));
		ConversionTable.table.setStyle(19, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToShade(25.0)), new IndexedSymbol(1)));
		ConversionTable.table.setStyle(25, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(85.0)), new IndexedSymbol(2)));
		ConversionTable.table.setStyle(26, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(95.0)), new IndexedSymbol(2)));
		ConversionTable.table.setStyle(27, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToShade(25.0)), new IndexedSymbol(2)));
		// Run 33-35 uses WeightedGroup(0) with no symbol, except key 35, whose group takes
		// colorIndices and tint 25 instead.
		ConversionTable.table.setStyle(33, new Frame(new WeightedGroup(0, null), new SeriesDescriptor(0, 0, Presets.percentToTint(85.0)), null));
		ConversionTable.table.setStyle(34, new Frame(new WeightedGroup(0, null), new SeriesDescriptor(0, 0, Presets.percentToTint(95.0)), null));
		ConversionTable.table.setStyle(35, new Frame(new WeightedGroup(Presets.colorIndices, Presets.percentToTint(25.0)), new SeriesDescriptor(0, Presets.colorIndices, Presets.percentToShade(25.0)), null));
		// Run 41-43 is built with exactly the same arguments as run 25-27.
		ConversionTable.table.setStyle(41, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(85.0)), new IndexedSymbol(2)));
		ConversionTable.table.setStyle(42, new Frame(null, new SeriesDescriptor(2, 0, Presets.percentToTint(95.0)), new IndexedSymbol(2)));
		ConversionTable.table.setStyle(43, new Frame(null, new SeriesDescriptor(2, Presets.colorIndices, Presets.percentToShade(25.0)), new IndexedSymbol(2)));
	}

	public ConversionTable(LayoutContext4 style) {
		super(style);
		// For example, an owner limit of 10 gets the tint-95 Frame with WeightedGroup(12) and
		// IndexedSymbol(0).
		this.setSettings(ConversionTable.table.getStyle(style.getOwnerLimit()));
	}
}
