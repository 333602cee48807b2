/*
 * Builds a GradientStop from the stored index and color, passing the state's effective viewport
 * when its background mode is 2 and the default color otherwise.
 */
package app.core;

public final class ColorStyleRule extends IndexedValue {
	public int index;

	public Color2 color;

	@Override
	public final GraphicsObject buildElement(RenderState state) {
		Color2 viewport = state.getBkMode() == 2 ? state.getEffectiveViewport() : Color2.DEFAULT_COLOR;
		return new GradientStop(index, color, viewport);
	}

	public ColorStyleRule(int index, Color2 color) {
		this.index = index;
		this.color = color;
	}

}
