/*
 * Picks a renderer subclass from the metafile's type code and runs it against a shared context.
 * renderRecord asks the subclass through renderGraphics, but uses EmfRenderer's bitmap path when
 * the state is inactive, or when the enabled context sees a clear state, warning first in that
 * case. renderWithOffset then concatenates onto the result's transform a mapping of the metafile
 * frame to a rectangle at the given offset.
 */
package app.core;

public abstract class MetafileRenderer {
  public StreamContext context;
  public MetafileReader2 metafile;
  
  public static MetafileRenderer create(MetafileReader2 reader, StreamContext context) {
    MetafileRenderer renderer = null;
    
    switch (reader.getType()) {
    case 1:
    case 2: 
        renderer = new MergeWriter(reader, context);
        break;
    case 3:
        renderer = new WmfRenderer(reader, context);
        break;
    case 4:
        renderer = new DualMetafileRenderer(reader, context);
        break;
    case 5:
        renderer = new ShapeRenderer(reader, context);
        break;        
    // Unknown type codes fail here instead of returning a null renderer.
    default: throw new IllegalStateException("Unknown metafile type.");
      
    }
    return renderer;
  }
  
  public static MetafileRenderer createFromBytes(final byte[] records, StreamContext context) throws Exception {
    MetafileReader2 metafile = new MetafileReader2(records);
    return MetafileRenderer.create(metafile, context);
  }
  
  public MetafileRenderer(MetafileReader2 content, StreamContext context) {
    this.context = context;
    this.metafile = content;
    // The context belongs to the caller, so a zero offset is overwritten there with the frame
    // location, while a nonzero offset is kept.
    if (LongPacker.isZero(context.getOffset())) {
      this.context.setOffset(metafile.getFrame().getLocation());
    }
  }
  
  public final MetafileReader2 getMetafile() {
    return metafile;
  }

  public abstract GraphicsState6 renderGraphics(GraphicsState r) throws Exception;
  
  public GraphicsState6 renderRecord(GraphicsState r) throws Exception {
    if (!r.isStateActive()) {
      return new EmfRenderer(metafile, context).processMetafile(false, r.isVisible());
    }
    
    GraphicsState6 g = renderGraphics(r);
    
    if (context.isEnabled() && r.isStateClear()) {
      Listener sink = context.getSink();
      sink.onEvent(1, 3,
          "Metafile cannot be correctly rendered as vector graphics. Fallback to bitmap rendering will be performed.");
      return new EmfRenderer(metafile, context).processMetafile(false, r.isVisible());
    }
    
    return g;
  }
  
  public final GraphicsState6 renderWithOffset(long offset, GraphicsState r) throws Exception {
    GraphicsState6 g = renderRecord(r);
    // A null render result is passed back as is, with no mapping applied.
    if (g == null) {
      return null;
    }
    // A missing transform is created before concatenation so the frame mapping has a target.
    if (g.getTransform() == null) {
      g.setTransform(new AffineTransform());
    }
    AffineTransform transform = AffineTransform.rectMapping(
        Rect2.fromIntRect(metafile.getFrame()), new Rect2(0L, offset));
    g.getTransform().concatenate(transform, 1);
    return g;
  }
}
