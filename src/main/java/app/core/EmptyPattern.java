/*
 * An IndexedValue whose buildElement returns null for every render state.
 */
package app.core;

public final class EmptyPattern extends IndexedValue
{
	@Override
	public final GraphicsObject buildElement(final RenderState renderState) { return null; }
}
