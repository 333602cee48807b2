package app.core;

/**
 * Receives the content nodes an emitter creates on first use, so that they can be placed in the
 * tree being built.
 */
public interface WriterSink {
    void setScopedWriter(ScopedWriter writer);

    void setContentWriter(ShapeBodyData writer);
}
