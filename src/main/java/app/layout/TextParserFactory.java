/*
 * Loads shape attributes by wrapping relId in a VmlDocumentPart and reading it with
 * VmlShapeImporter.
 */
package app.layout;

public final class TextParserFactory implements ResourceLoader3
{
    @Override
    public final StyleDefaults load(String relId) throws Exception
    {
        return VmlShapeImporter.readShapeAttributes(new VmlDocumentPart(relId));
    }
}
