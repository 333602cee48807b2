/*
 * Runs the first layout pass, saves the document as HTML to the layout's frame through
 * HtmlDocumentWriter, and reports text/html.
 */
package app.layout;

public final class HtmlExporter implements Converter
{
    @Override
    public final ContentType convert(ElementLayout converter) throws Exception
    {
        converter.layoutFirst();
        new HtmlDocumentWriter(converter.context, converter.frame, converter.title, (SaveOptions2)converter.settings, converter, null, null).save();
        return new ContentType("text/html");
    }
}
