/*
 * Groups form elements into ObjectStream batches, writing the current batch through the wrapped
 * Processor once its object count reaches 500 and then starting a fresh one. The start, process
 * and getResult methods all act on whichever batch is current.
 */
package app.core;

public final class BatchingObjectWriter implements Processor
{
    public FormFieldContext doc;

    public Processor writer;

    public ObjectStream batch;

    public BatchingObjectWriter(FormFieldContext doc, Processor writer) throws Exception
    {
        this.doc = doc;
        this.writer = writer;
        this.batch = new ObjectStream(doc);
    }

    /**
     * This leaves batch null, so process must assign a new batch before the batch is used again.
     */
    public final void flushBatch() throws Exception
    {
        batch.write(writer);
        batch = null;
    }

    @Override
    public final void start() throws Exception
    {
        batch.start();
    }

    @Override
    public final void process(FormElement node) throws Exception
    {
        if (batch.getObjectCount() >= 500) {
            flushBatch();
            batch = new ObjectStream(doc);
        }

        batch.process(node);
    }

    @Override
    public final void attach(ImageFilterEncoder streamFilter)
    {
    }

    @Override
    public final PdfWriter getResult()
    {
        return batch.getResult();
    }
}
