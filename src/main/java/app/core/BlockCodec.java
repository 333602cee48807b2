/*
 * Reassembles records read through the context's measurer into a ByteBuffer2, then decodes each
 * finished block into a page-layout object stored under the block's offset. startBlock reads a
 * flag bit, the block type and the offset from the line layout's buffer. An unflagged record is
 * decoded at once. A flagged one opens a block whose total length comes from a 4-byte prefix, and
 * later calls append fragments while stored is true. flushBlock decodes the block, drops the
 * buffer and clears stored, so the next startBlock begins a new block.
 */
package app.core;

public final class BlockCodec {

  /**
   * Chooses the decoder in flushBlock; only 1 to 7 produce a layout object, and any other value
   * decodes nothing.
   */
  public int blockType;
  /**
   * The total length from the prefix of a fragmented block, or the payload size of a single
   * record.
   */
  public int remaining;
  public int offset;
  /**
   * True while a fragmented block is being collected; it sends the next startBlock call to the
   * append branch.
   */
  public boolean stored;

  public ByteBuffer2 buffer;

  public LayoutEngine context;

  public BlockCodec(LayoutEngine context) {
    this.context = context;
  }

  /**
   * The bytes left in the record once headerSize prefix bytes are taken off; for example, a
   * payload of 100 with a 4-byte prefix leaves 96. A negative size clears stored, so a bad record
   * does not leave the codec in append mode.
   */
  private int payloadSize(int headerSize) {
    final int size = this.context.getLineLayout().getPayloadLength() - headerSize;
    if (size < 0) {
      stored = false;
      throw new IllegalStateException("invalid record size: " + size);
    }
    return size;
  }

  public final void flushBlock() throws Exception {
    buffer.writeLong(0);

    ContentDecoder visitor = new ContentDecoder(buffer, this.context);
    try {
      // Types 2 and 6 store their result even when it is null; the other types store only non-null
      // results.
      switch (blockType) {
        case 1 : {
          final GraphicsObject objectInfo = visitor.readMatrix();
          if (objectInfo != null) {
            this.context.getPageLayout().putGraphicsObject(offset, objectInfo);
          }
          break;
        }
        case 2 : {
          FlaggedRef objectInfo = visitor.readGraphicsState();
          this.context.getPageLayout().putFlaggedRef(offset, objectInfo);
          break;
        }
        case 3 : {
          final PathNode objectInfo = visitor.readSubStream();
          if (objectInfo != null) {
            this.context.getPageLayout().putDrawContext(offset, objectInfo);
          }
          break;
        }
        case 4 : {
          final ClipRegion objectInfo = visitor.readHeader();
          if (objectInfo != null) {
            this.context.getPageLayout().putClipRegion(offset, objectInfo);
          }
          break;
        }
        case 5 : {
          final LazyFontSource objectInfo = visitor.readLayout();
          if (objectInfo != null) {
            this.context.getPageLayout().putLazyFontSource(offset, objectInfo);
          }
          break;
        }
        case 6 : {
          LengthSpec objectInfo = visitor.readFont();
          this.context.getPageLayout().putLengthSpec(offset, objectInfo);
          break;
        }
        case 7 : {
          final StringFormat objectInfo = visitor.readSection();
          if (objectInfo != null) {
            this.context.getPageLayout().putSectionData(offset, objectInfo);
          }
          break;
        }
      }
    } catch (Exception e) {
    }
    // Runs even when decoding throws, because that exception is caught above, so stored is reset
    // after every flush.
    buffer.close();
    buffer = null;
    stored = false;
  }

  public final void startBlock() throws Exception {
    // reads one record into the buffer; a fragmented block is
    // collected until its total length is reached, then decoded.

    boolean isFlagged = context.getLineLayout().getBuffer().testBit(0);
    int aux = context.getLineLayout().getBuffer().extractBits(1, 7);
    // Stays local and is copied into the field only when a new block starts, so every fragment
    // decodes under the first record's offset.
    int offset = context.getLineLayout().getBuffer().extractBits(8, 15);

    if (stored) {
      // append the next fragment to the buffer
      this.context.getMeasurer().readInt();
      // The 4 subtracted is the int read on the previous line, which is discarded here.
      final byte[] bits = this.context.getMeasurer().readBytes(payloadSize(0x4));
      buffer.write(bits, 0, bits.length);

      // An unflagged fragment ends the block even if it is short of remaining; a flagged one ends
      // it once the buffer reaches remaining.
      if (isFlagged && buffer.getLength() < remaining) {
        // the block isn't complete
        // we will decode this aux when we are done.
      } else {
        flushBlock();
      }

      return;
    }

    // allocate a byte buffer to begin with the decoding operation
    buffer = new ByteBuffer2();
    this.offset = offset;
    blockType = aux;

    if (isFlagged) {
      // the container block isn't complete yet
      stored = true;

      // read the total length from the prefix.
      remaining = this.context.getMeasurer().readInt();
      // A negative prefix clears stored before throwing, so later records are not taken as
      // fragments.
      if (remaining < 0) {
        stored = false;
        throw new IllegalStateException("invalid block length: " + remaining);
      }

      final byte[] bits = this.context.getMeasurer().readBytes(payloadSize(4));
      buffer.write(bits, 0, bits.length);
    } else {
      // the container consists of a single block only
      remaining = payloadSize(0);
      final byte[] bits = this.context.getMeasurer().readBytes(remaining);
      buffer.write(bits, 0, bits.length);

      // decode the buffer
      flushBlock();
    }
  }
}
