/*
 * Holds a page's size and output stream and builds its writers at construction. A single
 * BinaryWriter over the stream is shared by textStyles and pathBuilder, while imageSink and
 * painter receive the page itself. Messages go to listener, which is a no-op listener unless
 * replaced.
 */
package app.core;

public final class Page {
    public RecordWriter imageSink;
    public MetafileWriter painter;
    public Listener listener;
    public float width;
    public float height;
    public OutputPosition stream;
    public BlockWriter textStyles;
    public TypedWriter pathBuilder;

    public Page(OutputPosition stream, float width, float height) throws Exception {
        this.width = width;
        this.height = height;
        this.stream = stream;
        BinaryWriter binaryWriter = new BinaryWriter(stream);
        this.textStyles = new BlockWriter(binaryWriter);
        this.pathBuilder = new TypedWriter(binaryWriter);
        // listener is still unset when these two constructors receive this, so at that moment they
        // see it as null.
        this.imageSink = new RecordWriter(this);
        this.painter = new MetafileWriter(this);
        this.listener = NoopListener.instance;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public MetafileWriter getPainter() {
        return this.painter;
    }

    public RecordWriter getImageSink() {
        return this.imageSink;
    }

    public TypedWriter getPathBuilder() {
        return this.pathBuilder;
    }

    public BlockWriter getTextStyles() {
        return this.textStyles;
    }

    public void logMessage(String str) {
        // Reports the text under codes 2 and 6.
        this.listener.onEvent(2, 6, str);
    }

    public OutputPosition getStream() {
        return this.stream;
    }

}
