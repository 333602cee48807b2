/*
 * Builds a shared StyleTable2 of frame presets once, when the class loads. Each renderer then
 * takes the preset selected by its context's owner limit.
 */
package app.layout;

public final class StyleTable3 extends AbstractRenderer
{
	public static StyleTable2 table;

	static
	{
		table = new StyleTable2();
		table.setStyle(1, new Frame(null, null, null));
		table.setStyle(33, new Frame( new SeriesDescriptor(0, 0, Presets.percentToTint(20f))));
		// Fills entries from 35 onward with one preset per Presets.colorIndices value, each at a
		// 20 percent tint.
		for (int i = 0; i < Presets.colorIndices.length; i++)
		{
			table.setStyle(i + 35, new Frame(new SeriesDescriptor(0, Presets.colorIndices[i], Presets.percentToTint(20f))));
		}
		table.setStyle(41, new Frame(new SeriesDescriptor(0, 0, Presets.percentToTint(95f))));
	}

	public StyleTable3(LayoutContext4 context)
	{
		super(context);
		this.setSettings(table.getStyle(context.getOwnerLimit()));
	}
}
