/*
 * Parses a property-modifier list by copying it into a private memory stream. For each entry, it
 * reads the opcode, works out the operand size, and passes code, category, size and stream to the
 * handler, which reads the operand itself. Two codes redirect to a record in the table stream,
 * which a reused nested reader parses with its own stream. unknownCount accumulates across calls
 * and is never reset.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.OutputPosition;
import app.core.Text2;

/**
 * Reads a list of SPRM property modifiers and hands each one to a handler.
 */
public final class PropertyListReader {

  /**
   * Indexed by the top three bits of a 16-bit code. Slot 6 holds 0, meaning the length is stored
   * in the data.
   */
  public static byte[] operandSizes = new byte[] { 1, 1, 2, 4, 2, 2, 0, 3 };
  public static boolean debug = false;

  public BinaryReader stream;
  public IntQuadPredicate handler;
  public BinaryReader table;
  public int version;
  public boolean tableFlag = true;
  public int unknownCount = 0;
  public PropertyListReader nestedReader;
  
  public PropertyListReader(IntQuadPredicate handler, BinaryReader table, int version) throws Exception {
    OutputPosition ms = new ByteBuffer2();
    // The reader's own buffer, separate from the table stream. The nested reader builds its own,
    // so recursion never moves this one's position.
    ms.seek(1024L);
    this.stream = new BinaryReader(ms);
    this.handler = handler;
    this.table = table;
    this.version = version;
  }

  public final int applySprms(byte[] sprms) throws Exception {
    if (sprms == null || sprms.length == 0)
      return 0;
    if (debug)
      Text2.format("{{GRPPRL: {0}}}", ArrayUtils.toHexDump(sprms));

    OutputPosition stream = this.stream.getStream();
    // writeLong is used here, as in its later uses, to set the position. The list is copied in at
    // 0 and the position is put back to 0 so parsing starts at the first byte.
    stream.writeLong(0L);
    stream.write(sprms, 0, sprms.length);
    stream.writeLong(0L);

    int sprmCount = 0;
    
    // The loop stops at the list's length. Bytes left in the buffer by an earlier, longer list are
    // never read.
    while (stream.getPosition() < sprms.length) {
      int start = (int) stream.getPosition();
      int opcode = 0;
      int code = 0;
      int type = 0;
      if (DocumentRecord.isLegacyVersion(this.version)) {
        opcode = this.stream.readByte() & 0xff;
        type = CodeTable.getCategory(opcode);
        code = CodeTable.lookupCode(opcode);
      } else {
        code = this.stream.readUnsignedShort() & 0xffff;
        // The category is bits 10–12. For example, 25707 (0x646B) gives 0x0400 >> 10 = 1, and its
        // top bits give slot 3, an operand of 4 bytes.
        type = (code & 0x1C00) >> 10;
      }

      BinaryReader reader = this.stream;
      int size = 0;

      if (code == 0) {
        // Code 0 has no operand in legacy versions and a one-byte operand otherwise.
        size = DocumentRecord.isLegacyVersion(this.version) ? 0 : 1;
      } else {
        if (DocumentRecord.isLegacyVersion(this.version) && CodeTable.isSpecialCode(code)) {
          // Word 6.0 operand sizes
          switch (code) {
            case 79:
            case 191:
            case 179:
            case 64:
            case 116:
            case 133:
            case 68:
            case 113:
              size = 0;
              break;
            case 73:
            case 74:
              size = 0;
              break;
            case 93:
            case 23:
              size = 2;
              break;
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
              size = 2;
              break;
            case 110:
              size = 2;
              break;
            case 111:
              size = 0;
              break;
            case 197:
              size = 12;
              break;
            default:
              throw new IllegalStateException(Text2.format(
                  "Unexpected Word60 sprm {0}.", code));
          }
        } else {
          int order = (0xe000 & code) >> 13;
          size = operandSizes[order] & 0xff;
        }

        // A size of zero means the operand length is stored in the data
        if (size == 0) {
          if (code == 50709) {
            // 50709 stores a one-byte length, and the value 255 is rejected.
            size = reader.readByte() & 0xff;
            if (size == 255)
              throw new IllegalStateException(
                  "Complex custom tab stops with tolerance encountered.");
          } else if (code == 54790 || code == 54792) {
            // These two codes store a 16-bit length, and one less than that word is taken as the
            // operand size.
            size = (reader.readUnsignedShort() & 0xffff) - 1;
          } else {
            size = reader.readByte() & 0xff;
          }
        }
      }

      if (debug) {
        byte[] paramX = new byte[size];
        // The operand is read for logging and the position restored, so the handler still sees the
        // operand.
        long paramStart = stream.getPosition();
        stream.read(paramX, 0, size);
        stream.writeLong(paramStart);
        Object[] args = { code, DocumentRecord.isLegacyVersion(this.version) ? opcode : code, size };
        Text2.format("{0} (0x{1:X}:{2})", args);
        ArrayUtils.toHexDump(paramX);
      }

      // && binds tighter than ||. This branch runs for 26182 only as the list's first entry, and
      // for 25707 only while tableFlag is set.
      if (code == 26182 && sprmCount == 0
          || code == 25707 && this.tableFlag == true) {
        // The properties are stored in the table; apply them with a nested reader
        int tableIndex = this.stream.readInt();
        // A negative index skips the lookup. Only the 4 index bytes are consumed.
        if (tableIndex >= 0) {
          ByteArrayKey record = ListOverrideReader.readData(this.table, tableIndex);
          if (this.nestedReader == null)
            this.nestedReader = new PropertyListReader(this.handler, this.table, this.version);
          this.nestedReader.setTableFlag(this.tableFlag);
          // The nested call returns its own running unknown count. When that count is 0, the outer
          // position jumps to the end, so the remaining entries of this list are not parsed.
          if (this.nestedReader.applySprms(record.getData()) == 0) {
            stream.writeLong(sprms.length);
          }
        }
      } else {
        int paramStart = (int) stream.getPosition();
        int paramEnd = paramStart + size;

        // The handler returns false for a code it does not recognise. Such codes are counted
        // rather than rejected.
        if (!this.handler.test(code, type, size, this.stream)) {
          this.unknownCount++;

          if (debug) {
            int byteLimit = Math.min(paramEnd - start, sprms.length - start);
            Text2.format(
                "Found undocumented SPRM:{0:X} parameter length:{1}, sprm: {2}.",
                code, size, ArrayUtils.toHex(sprms, start, byteLimit));
          }
        }

        // If the handler read nothing, the operand is skipped. A partial or overlong read throws,
        // except for the four listed codes, whose mismatch is tolerated.
        if (stream.getPosition() != paramEnd) {
          if (stream.getPosition() == paramStart)
            stream.writeLong(paramEnd);
          else if (code != 54802 && code != 54896 && code != 50701
              && code != 51825) {
            throw new IllegalStateException(Text2.format(
                "Incorrectly read SPRM:{0:X}. Expected {1}, but read {2} bytes.",
                code, size, stream.getPosition() - paramStart));
          }
        }
      }

      sprmCount++;
    }

    // The count includes unknown codes from every earlier call on this reader.
    return this.unknownCount;
  }

  public final void setTableFlag(boolean value) {
    this.tableFlag = value;
  }
}
