/*
 * Holds two bytes and a byte array; writeTo writes only the two bytes, first then second.
 */
package app.core;

public final class ByteRecord
{
    public byte first;
    public byte second;
    public byte[] data;

    public final void writeTo(OutputWriter2 writer) throws Exception
    {
        writer.writeByte(this.first);
        writer.writeByte(this.second);
    }
}
