package app.core;

/**
 * Renders a Windows metafile (types 1 and 2) by playing its records with EmfRenderer.
 */
public class MergeWriter extends MetafileRenderer {
    public MergeWriter(MetafileReader2 metafile, StreamContext context) {
        super(metafile, context);
    }

    /** A metafile that cannot be played gives null, as EmfRenderer reports. */
    @Override
    public GraphicsState6 renderGraphics(GraphicsState state) throws Exception {
        return new EmfRenderer(getMetafile(), context).processMetafile(state.isStateClear(), state.isVisible());
    }
}
