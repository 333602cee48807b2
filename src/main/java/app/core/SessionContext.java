/*
 * Runs one rendering session. The constructor builds the object table, the render state and a head
 * content builder, which becomes the first listener. snapshot and rollback push and pop saved
 * render states. dispatchStart, dispatchEnd and notifyFinished forward to every listener in list
 * order. restart adds a tail node fed with the head's output, and execute winds the session down.
 */
package app.core;

import java.util.ArrayList;

/// <summary> 
/// Holds the render state, the saved states and the listeners of one rendering session.
/// </summary>
public final class SessionContext implements ThrowingRunnable
{
    public SessionContext(MetafileReader2 reader, boolean antialias, StreamContext options)
    {
        ctx = reader;
        this.options = options;

        buffer = new ObjectTable2(antialias, this.options.getSource());

        // With antialias, the table gets default objects; otherwise it is sized from the reader's
        // color count.
        if (antialias)
            buffer.initDefaults();
        else
            buffer.allocate(reader.getColorCount());

        engine = new RenderState(buffer, ctx, antialias, this.options);

        head = new ContentStreamBuilder(Rect2.fromIntRect(ctx.getFrame()),
                engine.getCanvas(), engine.getWorldTransform());

        ListUtils.addAndGetIndex(listeners, head);
    }

    public void rollback()
    {
        // Rolling back with nothing saved does nothing.
        if (history.size() == 0)
            return;

        // Pop old context
        RenderContext rc = history.pop();

        // The popped state is executed in finally, so it runs even when restoreState throws.
        try {
            engine.restoreState(rc);
        } finally {
            if (rc != null)
                rc.execute();
        }
    }


    public void snapshot()
    {
        // Save previous state, create new entry on the stack
        RenderContext rc = engine.saveState();
        history.push(rc);
    }


    public void notifyFinished() {
        for (ShapeVisitor listener : listeners) {
            listener.finish();
        }
    }

    public void dispatchStart(CloneableContent item) throws Exception {
        for (ShapeVisitor listener : listeners) {
            listener.visitStart(item);
        }
    }

    public void dispatchEnd(CloneableContent item) throws Exception {
        for (ShapeVisitor listener : listeners) {
            listener.visitEnd(item);
        }
    }

    public void restart() throws Exception
    {
        // Needs the head to have produced output. Each call adds another listener, and an earlier
        // tail stays in listeners even though the field is replaced.
        tail = new PresetColorNode(Rect2.fromIntRect(ctx.getFrame()),
                engine.getCanvas(), engine.getWorldTransform(), this.options.getSource());
        tail.drawPage(head.getOutput());
        ListUtils.addAndGetIndex(listeners, tail);
    }

    @Override
    public void execute() {
        engine.execute();
        // From here on engine is null, so snapshot must not be called after execute.
        engine = null;

        // States still saved are executed without being restored.
        while (history.size() > 0) {
            RenderContext rc = history.pop();
            rc.execute();
        }

        if (tail != null) {
            tail.execute();

            // Release tail
            this.tail = null;
        }
    }

    public RenderState getEngine() {
        return engine;
    }

    public ObjectTable2 getBuffer() {
        return buffer;
    }

    public ContentStreamBuilder getHead() {
        return head;
    }

    public PresetColorNode getTail() {
        return tail;
    }

    public PresetColorNode tail;

    /**
     * States saved by snapshot, popped by rollback and drained by execute.
     */
    public ReverseStack<RenderContext> history = new ReverseStack<RenderContext>();

    public ArrayList<ShapeVisitor> listeners = new ArrayList<ShapeVisitor>();

    public RenderState engine;

    public MetafileReader2 ctx;

    public StreamContext options;

    public ObjectTable2 buffer;

    public ContentStreamBuilder head;
}
