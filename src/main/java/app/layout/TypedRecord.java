package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

/**
 * Property table reader whose type code is 4; built from storage or from a reader.
 */
public final class TypedRecord extends PropertyTableReader
{
    public TypedRecord(CompoundStorage disposables) throws Exception
    {
        super(disposables);
    }

    public TypedRecord(BinaryReader reader) throws Exception
    {
        super(reader);
    }

    @Override
    public final int computeType()
    {
        return 4;
    }
}
