/*
 * Rewrites selected tables of an sfnt font into more compact encodings and reassembles the font.
 * subsetFont reads the table directory and the head, maxp, hhea and hmtx tables it needs, then
 * walks every table in directory order. hdmx widths become deltas against values computed from
 * hmtx, VDMX entries become deltas against a counter and scaled metrics, cvt values become
 * variable-length deltas, loca is emptied, glyf is reparsed, and all other tables are copied. Each
 * ByteBuffer2 is released in a finally block.
 */
package app.core;

public final class TableSubsetter {
  /**
   * An index into this list selects the case in subsetFont's switch, so the order hdmx, VDMX, cvt,
   * loca, glyf must match cases 0 to 4. Tags are four characters long, hence the trailing space in
   * "cvt ".
   */
  public static final StringIndexMap specialTableNames = new StringIndexMap(
      "hdmx", "VDMX", "cvt ", "loca", "glyf");

  // Transforms the "hdmx" table.
  public static final byte[] rebuildHdmx(byte[] hdmx, short numGlyphs, 
      short unitsPerEm, MetricsTable htmx) throws Exception {
    ByteBuffer2 buf = new ByteBuffer2(hdmx);
    try {
      BinaryReader2 reader = new BinaryReader2(buf);      
      // The glyph count is treated as unsigned 16-bit. The BlendParser collects the header and the
      // records so they can be written back ahead of the delta stream.
      int ngc = numGlyphs & 0xFFFF;

      BlendParser parser = new BlendParser();
      parser.glyphCount = ngc;

      parser.version = reader.readShort();

      short numRecords = reader.readUnsignedShort();
      parser.recordSize = reader.readUnsignedInt();
      // Each record holds two bytes plus one byte per glyph, so a record size below ngc + 2 is
      // rejected. Records that would run past the table after its 8-byte header are also rejected,
      // with the product computed in long.
      if (numRecords < 0 || parser.recordSize < ngc + 2) {
        throw new IllegalStateException("Unsupported hdmx table format."); 
      }
      if ((long) numRecords * parser.recordSize > (long) hdmx.length - 8) {
        throw new IllegalStateException("Unsupported hdmx table format."); 
      }

      parser.records = new ByteRecord[numRecords];
      for (int i = 0; i < numRecords; i++) {
        int recSize = parser.recordSize;
        if (recSize < ngc + 2) {
          throw new IllegalStateException("Wrong hdmx device record size."); 
        }

        ByteRecord rec = new ByteRecord();
        rec.first = reader.readByte();
        rec.second = reader.readByte();
        rec.data = reader.readBytes(ngc);
        // Skip the rest of the record.
        reader.getInputSource().writeLong(reader.getInputSource().getPosition() + (recSize - (ngc + 2)));
        parser.records[i] = rec;
      }

      ByteBuffer2 outBuf = new ByteBuffer2();
      try {
        OutputWriter2 out = new OutputWriter2(outBuf);
        parser.writeHeader(out);

        for (int i = 0; i < parser.records.length; i++) {
          ByteRecord rec = parser.records[i];
          rec.writeTo(out);
        }

        TextElement utf8W = new TextElement(outBuf);

        // offset sums the values that writeRun returns. The size test divides (|delta| + offset +
        // 9) by 8 and adds 8: offset 20 and delta -3 give 32 / 8 + 8 = 12, which is then compared
        // with the input length.
        int offset = 0;
        for (int i = 0; i < parser.records.length; i++) {
          ByteRecord rec = parser.records[i];
          for (int j = 0; j < rec.data.length; j++) {
            // Each width byte is read unsigned and stored as its difference from the value
            // PacketUtil.computeValue derives from the record, that glyph's hmtx entry and
            // unitsPerEm.
            int delta = (rec.data[j] & 0xFF)
              - PacketUtil.computeValue(parser.records[i], htmx.getEntry(j), unitsPerEm);
            // Keep the original table when the encoded form would not be smaller.
            if ((Math.abs(delta) + offset + 2 + 7) / 8 + 8 > hdmx.length) {
              // The fallback passes 0xFFFF minus the version to replaceLeadingShort, which gives
              // 0xFFFF for version 0.
              return PacketUtil.replaceLeadingShort(hdmx, 
                  (short)(0xFFFF - (parser.version & 0xFFFF)));
            }
            int runLength = utf8W.writeRun((short)delta);

            offset += runLength;
          }
        }
        utf8W.flushBits();
        return outBuf.toByteArray();
      }
      finally {
        outBuf.release();
      }
    }
    finally {
      buf.release();
    }
  }

  // Transforms the "cvt" table.
  public static final byte[] deltaEncode(byte[] cvt) throws Exception {
    ByteBuffer2 buf = new ByteBuffer2(cvt);
    try {
      BinaryReader2 reader = new BinaryReader2(buf);
      ByteBuffer2 outBuf = new ByteBuffer2();
      try {
        OutputWriter2 out = new OutputWriter2(outBuf);
        // Each cvt entry is two bytes, so a trailing odd byte is ignored. The entry count is
        // written ahead of the deltas.
        int count = cvt.length / 2;
        out.writeShortRaw(count);
        short prevX = 0;
        for (int i = 0; i < count; i++) {
          short x = reader.readUnsignedShort();
          int delta = x - prevX;
          boolean minus = delta < 0;

          // Let div = |delta| / 238. Non-negative deltas 0..237 take one byte. Positive deltas up
          // to 2141 take lead byte 248 + div - 1 plus the remainder (500 gives 249, 24). Negative
          // deltas take 239 + div plus the remainder (-300 gives 240, 62). Anything with div above
          // 8 takes 0xEE followed by the raw 16-bit delta, so lead bytes 238..255 never collide
          // with single-byte values.
          delta = minus ? -(delta) : 0 + (delta);
          int div = delta / 238;
          if (div > 8 || delta == -32768) {
            out.writeByte((byte)0xEE);
            out.writeShortRaw(x - prevX);
          } 
          else {
            if (minus) {
              out.writeByte((byte)(239 + div));
              out.writeByte((byte)(delta - div * 238));
            } 
            else {
              if (div > 0) {
                out.writeByte((byte)(248 + div - 1));
                delta -= div * 238; 
              }
              out.writeByte((byte)(delta));
            }
          }
          prevX = x;
        }
        return outBuf.toByteArray();
      } 
      finally {
        outBuf.release();
      }
    } 
    finally {
      buf.release();
    }
  }

  // Transforms the "VDMX" table.
  public static final byte[] rebuildVdmx(byte[] vdmx) throws Exception {
    ByteBuffer2 buf = new ByteBuffer2(vdmx);
    try {
      BinaryReader2 reader = new BinaryReader2(buf);
      ByteBuffer2 outBuf = new ByteBuffer2();
      try {
        OutputWriter2 out = new OutputWriter2(outBuf);
        FontMetrics[] metrs;

        short ascender = reader.readShort();
        short descender = reader.readShort();
        short numGlyphs = reader.readShort();

        // Six header bytes precede ng entries of six bytes each: four bytes copied through and a
        // two-byte offset. A count that would not fit is rejected before reading.
        int ng = numGlyphs & 0xFFFF;
        if ((long) ng * 6 > (long) vdmx.length - 6) {
          throw new IllegalStateException("Unsupported VDMX table format.");
        }
        out.writeShort(ascender & 0xFFFF);
        out.writeShort(descender & 0xFFFF);
        out.writeShort(ng);

        out.writeBytes(reader.readBytes(ng * 4));

        // Read table data.
        short[] stOffsets = new short[ng];
        for (int i = 0; i < ng; i++) {
          out.writeShort((stOffsets[i] = reader.readShort()) & 0xFFFF);
        }
        metrs = new FontMetrics[ng];
        for (int i = 0; i < ng; i++) {
          // Each offset must fall inside the table before the input is repositioned to it and a
          // FontMetrics is parsed there.
          if ((stOffsets[i] & 0xFFFF) >= vdmx.length) {
            throw new IllegalStateException("Unsupported VDMX table format.");
          }
          reader.getInputSource().writeLong(stOffsets[i] & 0xFFFF);
          metrs[i] = FontMetrics.read(reader);
        }
        for (int i = 0; i < ng; i++) {
          FontMetrics stream = metrs[i];
          out.writeShort(stream.entries.length);
          out.writeShortRaw(stream.getAscender());
          out.writeShortRaw(stream.getDescender());

          // x starts at 8 and rises by one per entry, and dx stores red relative to it. dy and dc
          // store green and blue relative to red scaled by the ascender and the negated descender
          // over 2048, with the +1024 rounding non-negative products to nearest: red 16 and
          // ascender 1800 give (28800 + 1024) / 2048 = 14.
          int x = 8;
          ByteBuffer2 target = (ByteBuffer2)out.getOutput();
          TextElement utf8W = new TextElement(target);
          for (Color16 pt: stream.entries) {
            short dx = (short)((pt.red & 0xFFFF) - (x & 0xFFFF));
            int tmpH = ((pt.red & 0xFFFF) * stream.getAscender() + 1024) / 2048;
            int tmpD = -(((pt.red & 0xFFFF) * stream.getDescender() + 1024) / 2048);
            short dy = (short)(pt.green - tmpH);
            short dc = (short)(pt.blue - tmpD);
            utf8W.writeRun(dx);
            utf8W.writeRun(dy);
            utf8W.writeRun(dc);

            x++;
            // Truncating to short keeps the counter in 16-bit range, so it wraps after 32767.
            x = (short)x;
          }
          utf8W.flushBits();
          // Keep the original table when the encoded form is larger.
          if (outBuf.getLength() > vdmx.length) {
            return PacketUtil.replaceLeadingShort(vdmx, 
                (short)(0xFFFF - (ascender & 0xFFFF)));
          }
        }
        return outBuf.toByteArray();
      } 
      finally {
        outBuf.release();
      }
    } 
    finally {
      buf.release();
    }
  }

  public static final GlyfTableData subsetFont(byte[] font) throws Exception {
    GlyfTableData result = null;
    ByteBuffer2 buf = new ByteBuffer2(font);
    try {
      SfntFontReader reader = new SfntFontReader(buf);
      // A table directory that cannot be read yields null rather than an exception.
      if (!reader.readTableDirectory()) {
        return null;
      }

      // These four tables are read first because the hdmx rebuild needs the glyph count,
      // unitsPerEm and horizontal metrics, and glyf needs the loca format from head.
      reader.requireTable("head");
      HeadTable head = HeadTable.read(reader.getReader());

      reader.requireTable("maxp");
      MaxpTable maxp = new MaxpTable(reader.getReader());

      reader.requireTable("hhea");
      HheaTable hhea = new HheaTable(reader.getReader());

      reader.requireTable("hmtx");
      MetricsTable hmtx = new MetricsTable(reader.getReader(), 
          hhea.numHMetrics & 0xFFFF,
          0xFFFF & maxp.numGlyphs);
      
      ResourceTable resouces = new ResourceTable(reader.getHeader().version);
      result = new GlyfTableData();
      for (Checksum t: reader.getTables().valueList()) {
        String tag = t.tag;
        switch (specialTableNames.indexOf(tag)) {
        case 0:
          resouces.addTable(tag, rebuildHdmx(reader.getTableBytes(tag), 
              maxp.numGlyphs, head.unitsPerEm, hmtx));
          break;

        case 1:
          resouces.addTable(tag, rebuildVdmx(reader.getTableBytes(tag)));
          break;

        case 2:
          // Reduce the size of the "cvt" table using delta encoding.
          resouces.addTable(tag, deltaEncode(reader.getTableBytes(tag)));
          break;

        case 3:
          // The "loca" table is written empty.
          resouces.addTable(tag, new byte[0]);
          break;

        case 4:
          // result is replaced by the parsed glyf data. If the font has no glyf table, the empty
          // GlyfTableData created above is returned. In both cases its data is then overwritten
          // with the whole rebuilt font.
          result = GlyfTableReader.readGlyphTable(reader, head.getLocaFormat());
          resouces.addTable(tag, result.getData());
          break;

        default:
          resouces.addTable(tag, reader.getTableBytes(tag));
          break;
        }
      }
      // Store the rebuilt tables in the result.
      result.setData(resouces.toBytes());
    }
    finally {
      buf.release();
    }
    return result;
  }
}
