/*
 * Produces an XPS document. fillOptions must run first: it stores the layout context and builds a
 * TemplateHandler from the metrics and the save document made from the context's
 * DocumentSaveOptions. writeOutput forwards each length to that handler, and finish saves its root
 * node to the context's frame.
 */
package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.TemplateHandler;

public final class XpsWriter extends DocumentRenderer2
{
    public TemplateHandler writer;
    public ElementLayout context;
    
    
    public XpsWriter() {}
    
    
// Abstract Properties

    @Override
    public final ContentType finish() throws Exception
    {
        // save the file
        
        writer.finish();
        writer.getRootNode().save(context.frame);
        return new ContentType("application/vnd.ms-xpsdocument");
    }
    
    
// Abstract Methods
    
    @Override
    public final void fillOptions(ElementLayout context, Metrics metrics) throws Exception
    {
        this.context = context;
        // context.settings has to be a DocumentSaveOptions, otherwise this cast throws.
        DocumentSaveOptions options = (DocumentSaveOptions)context.settings;
        writer = new TemplateHandler(metrics, options.createSaveDocument(context.context));
    }
    
    
    @Override
    public final void writeOutput(Length xj) throws Exception
    {
        writer.visitFooter(xj);
    }
}
