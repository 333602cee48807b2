package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.RenderSettings;
import app.core.StreamWriter;

public final class XmlPartWriter2 extends DocumentRenderer2
{
    public StreamWriter writer;

    /**
     * Needs fillOptions to run first, because it creates the writer. finish closes that writer.
     */
    @Override
    public final void writeOutput(Length length) throws Exception
    {
        writer.writeLength(length);
    }

    @Override
    public final void fillOptions(ElementLayout layout, Metrics metrics) throws Exception
    {
        RenderSettings renderSettings = ((FieldItem)layout.settings).buildShape(layout.context);
        DocumentRenderer2.resolveFontName(renderSettings, layout.title);
        writer = new StreamWriter(layout.frame, renderSettings);
    }

    @Override
    public final ContentType finish() throws Exception
    {
        writer.close();
        // The content type is always application/xml.
        return new ContentType("application/xml");
    }
}
