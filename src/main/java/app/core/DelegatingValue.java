/*
 * Wraps a color in a ValueHolder4 once at construction and returns that same object for every
 * render state.
 */
package app.core;

public final class DelegatingValue extends IndexedValue {
	public GraphicsObject wrapped;

	public DelegatingValue(Color2 color) {
		wrapped = new ValueHolder4(color);
	}

	@Override
	public final GraphicsObject buildElement(RenderState state) {
		return wrapped;
	}
}
