/*
 * Registers under type code 22 and builds a TextBoxRecord2 from the binary reader for each item.
 */
package app.layout;

import app.core.BinaryReader;

/**
 * Reads text box record.
 */
public final class Factory22Reader extends TypedLookup<TextBoxRecord2>
{
    public Factory22Reader()
    {
        super(22);
    }

    @Override
    public final ElementHandler4 createItem(BinaryReader reader)
        throws Exception
    {
        return new TextBoxRecord2(reader);
    }
}
