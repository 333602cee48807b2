/*
 * Parses a fixed-layout property block from a binary stream, or from the "contents" stream of a
 * storage, into this node's attributes. After two ignored 32-bit fields, two flag words are read.
 * Every readValue, readRecord and readText call then passes a mask that is checked against
 * whichever flag word is currently set, together with a size or count and an attribute id.
 * Fixed-size values are read first, then a record, then variable-length texts whose counts came
 * from earlier reads, so the call order follows the stream layout.
 */
package app.layout;

/**
 * Handles the parsing of a property table from a binary stream
 * and dispatches them to the appropriate kinds of properties.
 */
public abstract class PropertyTableReader
    extends TypedNode
{

    public PropertyTableReader(app.core.CompoundStorage parent) throws Exception
    {
        this(new app.core.BinaryReader(parent.openStream("contents")));
    }

    public PropertyTableReader(app.core.BinaryReader stream) throws Exception
    {
        stream.readInt32();
        stream.readInt32();
        int fixedPropFlags = (int)(stream.readUInt32() & 0xFFFFFFFFL);
        int varPropFlags = (int)(stream.readUInt32() & 0xFFFFFFFFL);

        BinaryRecordReader xk = new BinaryRecordReader(stream, this.attributes);
        xk.flags = fixedPropFlags;

        xk.readValue(0x1, 4, 31010);
        xk.readValue(0x2, 4, 31005);
        xk.readValue(0x4, 4, 31000);
        xk.readValue(0x8, 4, 31075);
        xk.readValue(0x10, 1, 31020);
        xk.readValue(0x20, 1, 31080);
        xk.readValue(0x40, 1, 31085);
        xk.readValue(0x80, 1, 31045);
        xk.readValue(0x200, 2, 31090);
        xk.readValue(0x400, 4, 31095);
        xk.readValue(0x800, 2, 31100);
        xk.readValue(0x1000, 2, 31105);
        xk.readValue(0x2000, 2, 31110);
        xk.readValue(0x4000, 2, 31115);
        xk.readValue(0x8000, 2, 31120);
        xk.readValue(0x10000, 1, 31125);
        xk.readValue(0x20000, 1, 31130);
        xk.readValue(0x40000, 1, 31135);
        xk.readValue(0x100000, 1, 31140);
        xk.readValue(0x200000, 1, 31145);
        // These two results are the element counts that are later passed to readText for the same
        // masks.
        final int referenceZeroCount = xk.readValue(0x400000, 4, 31999);
        final int cellPropsCount = xk.readValue(0x800000, 4, 31999);
        xk.readValue(0x1000000, 4, 31040);
        xk.readValue(0x2000000, 4, 31050);
        xk.readValue(0x4000000, 4, 31055);
        xk.readValue(0x8000000, 2, 31070);
        xk.readValue(0x10000000, 2, 31060);
        xk.readValue(0x20000000, 2, 31065);

        // Switches to the variable flag word. Every switch must come before the reads it governs.
        xk.flags = varPropFlags;
        final int pageDescriptorsCount = xk.readValue(0x1, 4, 31999);

        // Switches back to the fixed flag word for the record and the two counted texts that
        // follow.
        xk.flags = fixedPropFlags;
        xk.readRecord(0x100, 31025);
        xk.readText(0x400000, referenceZeroCount, 31030);
        xk.readText(0x800000, cellPropsCount, 31015);

        xk.flags = varPropFlags;
        xk.readText(0x1, pageDescriptorsCount, 31155);
    }
}
