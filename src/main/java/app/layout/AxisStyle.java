package app.layout;

/* Renderer whose frame settings are built from a line style,
 * a weighted style and a border style.
 */
public final class AxisStyle extends AbstractRenderer {
	/**
	 * reversed affects only the weighted style; all three parts use the same owner limit.
	 */
	public AxisStyle(LayoutContext4 settings, boolean reversed) {
		super(settings);
		setSettings(new Frame(
				StyleTable.createLineStyle(settings.getOwnerLimit(), hasBorders()),
				StyleTable.createWeightedStyle(settings.getOwnerLimit(), reversed),
				StyleTable.borderFor(settings.getOwnerLimit())
		));
	}

	/**
	 * The fallback color comes from the weighted style.
	 */
	@Override
	public final RenderContext4 getPrimaryColor(int color) {
		return pickColor(color, getSettings().getGroup().getSeries());
	}
}
