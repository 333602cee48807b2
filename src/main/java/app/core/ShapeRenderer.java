/*
 * Builds a LayoutElement over the metafile and context and returns its processMetafile result;
 * execute runs in finally, even when processing throws.
 */
package app.core;

public final class ShapeRenderer extends MetafileRenderer {
	public ShapeRenderer(MetafileReader2 nativeMetafile, StreamContext context) {
		super(nativeMetafile, context);
	}

	@Override
	public final GraphicsState6 renderGraphics(final GraphicsState state) throws Exception {
		LayoutElement layoutShape = new LayoutElement(getMetafile(), context);
		try {
			return layoutShape.processMetafile(state.isStateClear(), state.isVisible());
		} finally {
			layoutShape.execute();
		}
	}
}
