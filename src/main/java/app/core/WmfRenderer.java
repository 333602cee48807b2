package app.core;

/**
 * Renders a plain EMF metafile (type 3) as vector graphics by playing its records with the EMF
 * record player, as the EMF part of a dual metafile is played.
 */
public final class WmfRenderer extends MetafileRenderer {
    public WmfRenderer(MetafileReader2 metafile, StreamContext context) {
        super(metafile, context);
    }

    @Override
    public final GraphicsState6 renderGraphics(GraphicsState state) throws Exception {
        LayoutElement renderer = new LayoutElement(getMetafile(), context);
        try {
            return renderer.processMetafile(state.isStateClear(), state.isVisible());
        } finally {
            // The player is closed even when playing throws.
            renderer.execute();
        }
    }
}
