/*
 * Stores 32-bit values as unsigned longs in a LongList and converts them to and from bytes.
 * readFrom pulls ints through a BinaryReader, and encode writes each value back through a
 * BinaryWriter into a new ByteBuffer2.
 */
package app.core;

public class UnsignedIntArray
{
  public LongList bits = new LongList();

  public UnsignedIntArray()
  {
  }

  public UnsignedIntArray(OutputPosition buffer) throws Exception
  {
    buffer.writeLong(0L);
    // The count is the buffer length divided by four, so one int is read for each four bytes.
    readFrom(buffer, (int)buffer.getLength() / 4);
  }

  public final void add(int value) {
    // Masking keeps the value unsigned, so -1 is stored as 4294967295.
    this.bits.add(value & 0xFFFFFFFFL);
  }

  public final int get(int index)
  {
    // Casting back to int restores the original 32 bits, so a stored 4294967295 is returned as -1.
    return (int)this.bits.getValue((int)(index & 0xFFFFFFFFL));
  }

  public final int size() {
    return this.bits.getSize();
  }

  public final ByteBuffer2 encode()
    throws Exception
  {
    ByteBuffer2 bb = new ByteBuffer2();
    BinaryWriter writer = new BinaryWriter(bb, StringEncoder.getDefault());
    int i = 0;
    while ((i & 0xFFFFFFFFL) < this.bits.getSize()) {
      writer.writeInt(get(i));
      i++;
    }

    return bb;
  }

  public final void readFrom(OutputPosition input, int count) throws Exception {
    BinaryReader reader = new BinaryReader(input, StringEncoder.getDefault());
    int newSize = this.bits.getSize() + count;
    // Capacity is raised once to the final size before the loop, so adding count values needs no
    // repeated growth.
    if (this.bits.getCapacity() < newSize) {
      this.bits.setCapacity(newSize);
    }

    for (int i = 0; i < count; i++)
      this.bits.add(reader.readInt() & 0xFFFFFFFFL);
  }
}
