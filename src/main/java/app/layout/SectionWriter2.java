/*
 * On open, converts the document into the output as a stream source. When the context depth is 2,
 * it first tries WordTextExtractor. Otherwise, or if that returns false, it runs an OleConverter.
 */
package app.layout;

import app.core.OleStorage;
import app.core.OutputPosition;

public final class SectionWriter2 implements StreamSource
{
    public ParseSettings context;
    public RenderState3 parent;
    public OutputPosition output;
    public Document2 document;

    public SectionWriter2(OutputPosition output, ParseSettings context, RenderState3 parent, Document2 document)
    {
        this.context = context;
        this.parent = parent;
        this.output = output;
        this.document = document;
    }

    @Override
    public final void open()
        throws Exception
    {
        if (context.getDepth() != 2 || !WordTextExtractor.convertDocument(output, document)) {
            // With a parent, the parent's stroke-style storage is reused; without one, new storage
            // is created over the output.
            OleStorage storage = parent != null ? parent.getStrokeStyle() : new OleStorage(output);
            new OleConverter(storage, context.getName(), document, context).convertDocument();
        }
    }

    /**
     * This source never reports itself as open and never returns a page; open only writes.
     */
    @Override public final boolean isOpen() { return false; }
    @Override public final OutputPosition readPage() { return null; }
}
