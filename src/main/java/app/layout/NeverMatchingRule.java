/*
 * Field property parser that rejects every name, returning false without touching the reader.
 */
package app.layout;

public final class NeverMatchingRule extends FieldCharParser
{
    @Override
    public final boolean parseFieldProperty(String name, AbstractDocumentBuilder reader)
    {
        return false;
    }
}
