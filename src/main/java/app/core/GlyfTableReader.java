/*
 * Re-encodes every glyph of a TrueType glyf table, found through its loca offsets, into three byte
 * streams: glyph records, pushed instruction values, and the remaining instruction bytes.
 * readGlyphTable walks the loca entries. It sends each simple glyph to writeSimpleGlyph and writes
 * each composite record inline. Both paths finish with writeInstructions, which splits an
 * instruction block between the first, second and third streams. The shared reader is repositioned
 * for every glyph.
 */
package app.core;

public final class GlyfTableReader {
  public static GlyfTableData readGlyphTable(SfntFontReader _this, boolean longLoca) throws Exception {
    _this.requireTable("loca");
    AdaptiveHuffmanCodec loca = AdaptiveHuffmanCodec.read(_this.getReader(), _this.getTables().get("loca").length, longLoca);
    GlyfTableData arg = new GlyfTableData();
    ByteBuffer2 out = new ByteBuffer2();
    ByteBuffer2 third = new ByteBuffer2();
    ByteBuffer2 second = new ByteBuffer2();
    try {
      // The handle receives out, second and third in that order, and the results at the end are
      // taken from those same buffers.
      TripleHandle output = new TripleHandle(out, second, third);
      _this.requireTable("glyf");
      // The file position after requiring glyf is the base that each loca offset is added to.
      int offset = (int)_this.getFile().getPosition();
      BinaryReader2 reader = _this.getReader();
      IntList locaModel = loca.getModel();
      int i = 0;
      // loca holds one more entry than there are glyphs, so N+1 offsets give N glyphs; the last
      // entry only closes the final glyph.
      while(i < locaModel.size() - 1) {
        int first = i;
        int gid = first;
        ++i;
        int second2 = i;
        // Equal consecutive offsets mean a zero-length glyph, written as a contour count of 0. The
        // size test always holds under the loop bound.
        if(second2 < locaModel.size() && locaModel.get(first) == locaModel.get(second2)) {
          // empty glyph
          output.getFirst().writeShortRaw(0);
        } else {
          reader.getInputSource().writeLong((long)(offset + loca.getModel().get(gid)));
          short first2 = reader.readUnsignedShort();
          // Only the contour count is peeked. Stepping back two bytes lets the composite or
          // SimpleGlyph parser read the record from its start.
          reader.getInputSource().writeLong(reader.getInputSource().getPosition() - 2);
          GlyphRecord payload;
          if(first2 < 0) {
            Payload composite = new Payload();
            payload = composite;
            // The count is read again here and must be negative, matching the peek above.
            if((payload.numberOfContours = reader.readUnsignedShort()) >= 0) {
              throw new IllegalStateException("Invalid contours number.");
            }
            payload.xMin = reader.readUnsignedShort();
            payload.yMin = reader.readUnsignedShort();
            payload.xMax = reader.readUnsignedShort();
            payload.yMax = reader.readUnsignedShort();
            composite.read(reader);
            // hasExtra is filled by composite.read and says an instruction block with a 16-bit
            // length follows the components.
            if(composite.hasExtra) {
              int insLen = reader.readShort() & 0xFFFF;
              composite.extra = reader.readBytes(insLen);
            }
          } else {
            payload = SimpleGlyph.read(reader);
          }
          if(payload.numberOfContours >= 0) {
            writeSimpleGlyph((SimpleGlyph)payload, output);
          } else {
            Payload _this3 = (Payload)payload;
            // The negative contour count tells the reader a composite record follows.
            output.getFirst().writeShortRaw(_this3.numberOfContours);
            _this3.writeBounds(output.getFirst());
            output.getFirst().writeBytes(_this3.data);

            if(_this3.hasExtra) {
              writeInstructions(_this3.extra, output);
            }
          }
        }
      }

      // The three streams are copied out before the finally block closes them.
      byte[] bb = out.toByteArray();
      arg.setGlyphData(bb);
      bb = second.toByteArray();
      arg.setPushData(bb);
      bb = third.toByteArray();
      arg.setInstructionData(bb);
    } finally {
      out.close();
      third.close();
      second.close();
    }
    return arg;
  }

  public static void writeSimpleGlyph(SimpleGlyph glyph, TripleHandle output) throws Exception {
    int start;

    output.getFirst().writeShortRaw(glyph.numberOfContours);
    // An empty glyph consists of the contour count alone, with no points, flags or instructions.
    if (glyph.isEmpty()) {
      return;
    } else {
      start = -1;

      // Each contour's end-point index is written as a delta from the previous one. Because start
      // begins at -1, end points 3 and 6 are written as 3 and then 3.
      for (TextSegment4 elem : glyph.points) {
        start++;
        if (elem.isEndFlag()) {
          CompactIntCodec.writeCompactInt(((short)start) & 0xFFFF, output.getFirst());
          start = 0;
        }
      }
    }

    // Each flag byte combines the DistanceCode code for the point's offset with 0x80 when the
    // point's start flag is clear. The same array drives the extra-bit pass below, so both passes
    // see identical flags.
    byte[] flags = new byte[glyph.points.length];
    for (int i = 0; i < flags.length; i++) {
      TextSegment4 elem = glyph.points[i];

      flags[i] = DistanceCode.encodeCode(elem.getWidth(), elem.getHeight());
      if (!elem.isStartFlag()) {
        flags[i] |= (byte)0x80;
      }
      output.getFirst().writeByte(flags[i]);
    }

    // The extra bits go through an Encoder on the first stream's underlying output. finish is
    // called before writeInstructions appends to that stream.
    Encoder output2 = new Encoder(output.getFirst().getOutput(), true);
    for (int i = 0; i < glyph.points.length; i++) {
      DistanceCode.writeExtraBits(output2, flags[i], glyph.points[i]);
    }
    output2.finish();
    writeInstructions(glyph.instructions, output);
  }
  public static void writeInstructions(byte[] data, TripleHandle output) throws Exception {
    // Splits a glyph's instruction bytes three ways. Values from the leading run of TrueType push
    // opcodes go to the second stream in a compact form, the counts go to the first, and every
    // byte after that run is copied unchanged to the third.
    ByteBuffer2 mem = new ByteBuffer2(data);

    try {
      BinaryReader2 reader = new BinaryReader2(mem);
      IntList stack = IntList.create();

      // collect the values of the leading push instructions
      while (true) {
        long pos;
        short b;
        boolean b2bLen;

        pos = reader.getInputSource().getPosition();

        if (pos >= reader.getInputSource().getLength()) {
          break;
        }

        b = (short)(reader.readByte() & 0xFF);

        // 0x40 and 0x41 take their count from the next byte, while 0xB0-0xB7 and 0xB8-0xBF carry
        // it in the opcode (0xB2 pushes 2+1 = 3 values). 0x41 and the 0xB8 range push 16-bit
        // words; the others push single bytes.
        if (b == 0x40) {
          b2bLen = false;
          b = (short)(reader.readByte() & 0xFF);
        } else if (b == 0x41) {
          b2bLen = true;
          b = (short)(reader.readByte() & 0xFF);
        } else if (b >= 0xB0 && b <= 0xB7) {
          b2bLen = false;
          b -= 0xB0;
          b += 1;
        } else if (b >= 0xB8 && b <= 0xBF) {
          b2bLen = true;
          b -= 0xB8;
          b += 1;
        } else {
          // The first non-push opcode is un-read so that it starts the tail copied below.
          reader.getInputSource().writeLong(reader.getInputSource().getPosition() - 1);
          break;
        }

        for (int i = 0; i < b; i += 1) {
          stack.add(b2bLen ? (int)reader.readUnsignedShort() : (reader.readByte() & 0xFF));
        }
      }

      CompactIntCodec.writeCompactInt((short)stack.size() & 0xFFFF, output.getFirst());

      // This is the number of bytes left after the push run, masked to 16 bits.
      int len = (short)(mem.getLength() - mem.getPosition()) & 0xFFFF;
      CompactIntCodec.writeCompactInt(len, output.getFirst());
      OutputWriter2 writer2 = output.getSecond();

      // values repeating at a distance of two are written with a -5 or -4 marker
      int i = 0;
      // A value recurring every other slot is written once, followed by its gaps. For the stack
      // 7,1,7,2,7 at i = 0, the else branch emits 7, 1, -5, 2 and i jumps to 5. A -4 marker,
      // chosen when the run goes two slots further, adds one more in-between value and skips two
      // more slots.
      while (i < stack.size()) {
        int v = stack.get(i);
        int marker = -5;

        // This branch is taken when the values two slots back and two slots ahead both equal v.
        // Only the marker and the values in between are written here.
        if (i - 2 >= 0 && i + 2 < stack.size() && stack.get(i - 2) == v && stack.get(i + 2) == v) {
          if (i + 4 < stack.size() && stack.get(i + 4) == v) {
            marker = -4;
          }

          writer2.writeByte((byte)marker);
          CharstringNumberCodec.writeNumber((short)stack.get(i + 1), writer2);
          i += 3;

          if (marker != -4) {
            continue;
          }

          CharstringNumberCodec.writeNumber((short)stack.get(i), writer2);
        } else {
          if (i + 4 >= stack.size() || stack.get(i + 2) != v || stack.get(i + 4) != v) {
            CharstringNumberCodec.writeNumber((short)stack.get(i), writer2);
            i += 1;
            continue;
          }

          CharstringNumberCodec.writeNumber((short)v, writer2);
          CharstringNumberCodec.writeNumber((short)stack.get(i + 1), writer2);

          if (i + 6 < stack.size() && stack.get(i + 6) == v) {
            marker = -4;
          }

          writer2.writeByte((byte)marker);
          CharstringNumberCodec.writeNumber((short)stack.get(i + 3), writer2);
          i += 5;

          if (marker != -4) {
            continue;
          }

          CharstringNumberCodec.writeNumber((short)stack.get(i), writer2);
        }

        i += 2;
      }

      // The remaining len bytes after the push run go unchanged to the third stream.
      byte[] data2 = reader.readBytes(len);
      output.getThird().writePartialBytes(data2, data2.length);
    } finally {
      mem.close();
    }
  }
}
