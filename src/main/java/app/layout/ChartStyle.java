/*
 * Picks a renderer's frame settings at construction time: alternateStyles when borders are
 * enabled, defaultStyles otherwise, looked up by the context's owner limit.
 */
package app.layout;

/* Renderer that takes its frame settings from one of two style tables,
 * chosen by whether borders are enabled.
 */
public final class ChartStyle extends AbstractRenderer {
	public static StyleTable2 defaultStyles = new StyleTable2();

	public static StyleTable2 alternateStyles = new StyleTable2();


	static {
		// Both tables use weight 12 at 50 percent for key 1. Only the bordered table defines key
		// 33, and for key 41 it uses weight 0 where the default table uses 12.
		defaultStyles.setStyle(1, new Frame(new WeightedGroup(12, Presets.percentToTint(50.0))));
		defaultStyles.setStyle(41, new Frame(new WeightedGroup(12, Presets.percentToTint(90.0))));

		alternateStyles.setStyle(1, new Frame(new WeightedGroup(12, Presets.percentToTint(50.0))));
		alternateStyles.setStyle(33, new Frame(new WeightedGroup(0, Presets.percentToTint(50.0))));
		alternateStyles.setStyle(41, new Frame(new WeightedGroup(0, Presets.percentToTint(90.0))));
	}


	public ChartStyle(LayoutContext4 settings) {
		super(settings);

		StyleTable2 styles = hasBorders() ? alternateStyles : defaultStyles;

		// Only keys 1 and 41 are filled in both tables, plus key 33 in alternateStyles.
		setSettings(styles.getStyle(settings.getOwnerLimit()));
	}
}
