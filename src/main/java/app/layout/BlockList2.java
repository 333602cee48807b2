/*
 * Holds an ordered list of byte blocks, each usually the encoded form of a string, and reads or
 * writes them as a counted table of entries with 16-bit length prefixes. read seeks to a start
 * position and appends each decoded block. write emits a header followed by each block and returns
 * the number of bytes it added. Block lengths are stored as the byte count divided by two, so
 * every length on disk is in 2-byte units.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import app.core.StringEncoder;
import java.util.ArrayList;

public final class BlockList2 {
  public ArrayList<byte[]> blocks;
  public BlockList2() {
    this.blocks = new ArrayList<>();
  }
  public final int count() {
    return this.blocks.size();
  }
  public final void addString(final String value) {
    final byte[] bytes = StringEncoder.getUnicode().getBytes(value);
    this.addBlock(bytes);
  }
  /**
   * Appends to any blocks already held and does not clear the list first. Each entry is a short
   * count of 2-byte units followed by that many units, with the reader aligned after each entry.
   */
  public final void read(final BinaryReader reader, final int startPos) throws Exception {
    reader.getStream().seek(startPos);
    reader.align();
    final int size = reader.readShort();
    reader.align();
    for (int i = 0; i < size; ++i) {
      final long length = reader.readShort();
      final byte[] bytes = reader.readBytes((int)length * 2);
      reader.align();
      ListUtils.addAndGetIndex(this.blocks, bytes);
    }
  }
  /**
   * Returns 0 and writes nothing for an empty list. Otherwise it writes a -1 marker, the count and
   * a constant 2, then for each block its length, its bytes and a short 1. For example, one 6-byte
   * block writes 2+2+2+2+6+2 = 16 bytes, and the sink-length difference returns 16.
   */
  public final int write(final BinaryWriter bw) throws Exception {
    final int count = this.blocks.size();
    if (count == 0) {
      return 0;
    }
    final long pos = bw.getSink().getLength();
    bw.writeShort((short) -1);
    bw.writeShortLE((short) count);
    bw.writeShortLE((short) 2);
    for (int i = 0; i < count; ++i) {
      final byte[] block = this.blocks.get(i);
      // The length is in 2-byte units, so a 6-byte block stores 3.
      final int length = block.length / 2;
      bw.writeShortLE((short) length);
      bw.writeBytes(block);
      bw.writeShortLE((short) 1);
    }
    return (int)(bw.getSink().getLength() - pos);
  }
  public final void addBlock(final byte[] block2) {
    ListUtils.addAndGetIndex(this.blocks, block2);
  }
  public final String getString(final int index) {
    final byte[] block = this.getBlock(index);
    final String str = StringEncoder.getUnicode().getString(block);
    return str;
  }
  public final byte[] getBlock(final int index) {
    return this.blocks.get(index);
  }
}
