/*
 * Builds font content lazily from embedded metafile bytes. createFont sets up a root graphics
 * state from the engine's session and renders the metafile record into a new state. It then gives
 * that state a transform that maps the metafile's placement onto its frame. Unsupported records
 * are reported through the engine, not thrown.
 */
package app.core;

public final class TypeMetafileFont extends LazyFontSource {
    public LayoutEngine engine;

    public TypeMetafileFont(byte[] data, LayoutEngine engine) {
        super(data);
        this.engine = engine;
    }

    @Override
    public final CloneableContent createFont() throws Exception {
        GraphicsState rootState = new GraphicsState(engine.getSession().getSource());
        rootState.setState(1);
        rootState.setPosition(1);
        rootState.setVisible(engine.getImageLayout().isFilled());
        StreamContext context = new StreamContext(engine.getSession().getSource());
        MetafileRenderer renderer = MetafileRenderer.createFromBytes(getData(), context);
        GraphicsState6 state = renderer.renderRecord(rootState);
        // A missing transform is created first, because copyFrom below writes into it.
        if (state.getTransform() == null) {
            state.setTransform(new AffineTransform());
        }
        AffineTransform mapping = AffineTransform.rectMapping(
                renderer.getMetafile().getPlacement(),
                Rect2.fromIntRect(renderer.getMetafile().getFrame())
        );
        state.getTransform().copyFrom(mapping);
        // Checked after rendering; when set, a message is recorded and the state is still
        // returned.
        if (context.isEnabled()) {
            engine.recordMessage("Embedded metafile contains not supported records.");
        }
        return state;
    }
}
