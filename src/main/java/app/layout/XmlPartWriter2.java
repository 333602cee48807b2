/*
 * Writes a document as XML through a DocumentHandler. fillOptions builds render settings from the
 * layout's settings, resolves the font from its title and creates the handler on the layout frame;
 * writeOutput attaches each Length, and finish ends the document and reports application/xml.
 */
package app.layout;

import app.core.DocumentHandler;
import app.core.Length;
import app.core.Metrics;
import app.core.RenderSettings;

public final class XmlPartWriter2 extends DocumentRenderer2
{
    public DocumentHandler writer;

    /**
     * Needs fillOptions to run first, because it creates the writer. finish ends the document.
     */
    @Override
    public final void writeOutput(Length length) throws Exception
    {
        writer.attachTo(length);
    }

    @Override
    public final void fillOptions(ElementLayout layout, Metrics metrics) throws Exception
    {
        RenderSettings renderSettings = ((FieldItem)layout.settings).buildShape(layout.context);
        DocumentRenderer2.resolveFontName(renderSettings, layout.title);
        writer = new DocumentHandler(layout.frame, renderSettings);
    }

    @Override
    public final ContentType finish() throws Exception
    {
        writer.finishDocument();
        return new ContentType("application/xml");
    }
}
