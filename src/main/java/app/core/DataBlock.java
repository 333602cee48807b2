/*
 * Holds a byte payload loaded by read, which takes its length from the third of four leading
 * header reads; write copies the stored bytes out unchanged.
 */
package app.core;

public final class DataBlock
{
  public byte[] bytes;

  public DataBlock()
    {  }

  public static DataBlock read(CffIndexReader reader)
      throws Exception
    {
      DataBlock dataBlock = new DataBlock();
      reader.readUnsignedByteValue();
      reader.readUnsignedByteValue();
      // Only this header value is kept, and it sizes the readBytes call below.
      short lenght = reader.readUnsignedByteValue();
      reader.readUnsignedByte();
      reader.getDataStream().writeLong(reader.getDataStream().getPosition() - 4L);

      dataBlock.bytes = reader.readBytes(lenght);
      return dataBlock;
    }

    public final int length()
    {return this.bytes.length; }

    public final void write(OffsetEncoder writer)
        throws Exception
    {writer.writeBytes(this.bytes);  }
}
