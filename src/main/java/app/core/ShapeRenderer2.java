/*
 * Renders a metafile through a LayoutEngine. begin must run first to create the engine, readBox
 * plays image records only for record type 70, and finish, also run by execute, runs the engine
 * once and clears it. buildResult reads through the engine, so it must be called before finish.
 */
package app.core;

public final class ShapeRenderer2 extends BoxParser implements ThrowingRunnable {
    public LayoutEngine renderer;
    
    public ShapeRenderer2(MetafileReader2 metafileReader, StreamContext context) {
        super(metafileReader, context);
    }

    @Override
    public final void execute() throws Exception {
        finish();
    }
    
    @Override
    public final void finish() throws Exception {
        if (renderer != null) {
            renderer.execute();
            renderer = null;
        }
    }
    
    @Override
    public final GraphicsState6 buildResult() {
        return renderer.getFrameLayout().getFillEngine().getOutput();
    }
    
    @Override
    public final void begin() {
        // Create graphics objects
        renderer = new LayoutEngine(getHeader(), getContext());
    }

    @Override
    public final void readBox() throws Exception {
        if (reader.getType() != 70) {
            return;
        }
        
        renderer.getImageLayout().playRecords(isIncludeHeader(), isVerbose());
    }
}
