/*
 * Builds subset glyf, loca and hmtx data from a TrueType font through one shared BinaryReader2,
 * whose position every method moves. subsetGlyphs, readGlyphs and subsetSimple call loadLoca
 * first; readGlyphOutline and collectComponents rely on locaTable already being loaded.
 * subsetGlyphs copies glyphs under a new numbering and rewrites composite component indices, while
 * subsetSimple keeps the original numbering and empties unused glyphs. Both leave the new loca
 * model in glyfWriter, serialize it into mainBuffer through beginOutput, and keep the glyph bytes
 * in glyfBuffer. readGlyphs and readGlyphOutline instead decode outlines, flattening composites
 * through their transforms into CacheHolder point caches.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * A glyph subsetter.
 */
public final class GlyphSubsetter {
  public BinaryReader2 reader;
  /**
   * This is the loca model for the output. It is null until subsetGlyphs or subsetSimple fills it.
   */
  public AdaptiveHuffmanCodec glyfWriter;
  /**
   * Holds the source loca offsets read by loadLoca; entry g+1 minus entry g is glyph g's byte
   * length.
   */
  public AdaptiveHuffmanCodec locaTable;
  public ByteBuffer2 mainBuffer;
  public ByteBuffer2 hmtxBuffer;
  public ByteBuffer2 glyfBuffer;
  public boolean longLoca;

  public GlyphSubsetter(BinaryReader2 reader, boolean longLoca) {
    this.reader = reader;
    this.longLoca = longLoca;
  }

  /**
   * Needs glyfWriter to be set, so it runs at the end of subsetGlyphs and subsetSimple. Each call
   * replaces mainBuffer.
   */
  public final void beginOutput() throws Exception {
    mainBuffer = new ByteBuffer2();
    OutputWriter2 writer = new OutputWriter2(mainBuffer);
    glyfWriter.write(writer);
  }

  // Swaps keys and values.
  public static IntMap<Integer> invertMap(IntMap<Integer> v) {
    IntMap<Integer> inverted = new IntMap<Integer>();
    for (int i = 0; i < v.size(); i++) {
      int n1 = v.keyAt(i);
      int n2 = v.valueAt(i);

      inverted.put(n2, n1);
    }
    return inverted;
  }

  /**
   * Counts the bytes after a component's flags and glyph index. The arguments take 4 bytes with
   * flag 0x0001, else 2. A single scale adds 2, separate x and y scales add 4, and a 2x2 matrix
   * adds 8, checked in that order. Flags 0x0041 give 4 + 4 = 8.
   */
  public static int getComponentSize(int flags) {
    int result;

    if ((flags & 0x0001) != 0) {
      result = 4;
    } else {
      result = 2;
    }

    if ((flags & 0x0008) != 0) {
      result += 2;
    } else if ((flags & 0x0040) != 0) {
      result += 4;
    } else if ((flags & 0x0080) != 0) {
      result += 8;
    }

    return result;
  }

  public final float readF2Dot14() throws Exception {
    float result;
    short raw;
    raw = reader.readUnsignedShort();
    // raw >> 14 is an arithmetic shift of the signed short and gives the signed integer part; the
    // low 14 bits are the fraction. 0x6000 gives 1 + 8192/16384 = 1.5, and -16384 gives -1 + 0 =
    // -1.0.
    result = (raw >> 14) + ((raw & 0x3FFF) / (float)(1 << 14));
    return result;
  }

  public final ByteBuffer2 getHmtxBuffer() {
    return hmtxBuffer;
  }

  public final ByteBuffer2 getGlyfBuffer() {
    return glyfBuffer;
  }

  public final ByteBuffer2 getMainBuffer() {
    return mainBuffer;
  }

  /**
   * Returns the number of glyphs written. This can exceed remap's size because composite
   * components outside the subset are appended.
   */
  public final int subsetGlyphs(Checksum loca, Checksum glyf, MetricsTable mtx, IntMap<Integer> remap) throws Exception {
    loadLoca(loca);

    IntMap<Integer> remap2 = invertMap(remap); //remapped to original

    glyfWriter = new AdaptiveHuffmanCodec(longLoca);
    glyfBuffer = new ByteBuffer2();
    OutputWriter2 writer2 = new OutputWriter2(glyfBuffer);
    hmtxBuffer = new ByteBuffer2();
    OutputWriter2 hmtxWriter = new OutputWriter2(hmtxBuffer);

    // The bound is re-read on each pass, so components appended to remap2 below are copied by
    // later passes.
    for (int i = 0; i < remap2.size(); i++) {
      // Each glyph's loca entry is the output position before its bytes. A zero-length source
      // glyph writes nothing, so its entry equals the next one.
      glyfWriter.getModel().add((int)writer2.getOutput().getPosition());

      int glyph = remap2.valueAt(i);

      reader.getInputSource().writeLong((glyf.offset & 0xFFFFFFFFL) + locaTable.getModel().get(glyph));

      int len = locaTable.getModel().get(glyph + 1) - locaTable.getModel().get(glyph);

      if (len > 0) {
        short numberOfContours = reader.readUnsignedShort();
        if (numberOfContours < 0) {
          writer2.writeShortRaw(numberOfContours);
          byte[] bb = reader.readBytes(8);
          writer2.writePartialBytes(bb, bb.length);

          int flags;

          do {
            flags = reader.readShort() & 0xFFFF;
            writer2.writeShortRaw(flags);
            int glyphIndex = reader.readShort() & 0xFFFF;
            int newIndex;

            // A component outside the subset gets the number after the last key of remap2 and is
            // added to both maps, so remap comes to cover every referenced glyph.
            if (remap.containsKey(glyphIndex)) {
              newIndex = remap.get(glyphIndex);
            } else {
              newIndex = remap2.keyAt(remap2.size() - 1) + 1;
              remap.put(glyphIndex, newIndex);
              remap2.put(newIndex, glyphIndex);
            }

            byte[] bb2 = reader.readBytes(getComponentSize(flags));
            writer2.writeShortRaw(newIndex);
            writer2.writePartialBytes(bb2, bb2.length);

          } while ((flags & 0x0020) != 0);

          // Instructions follow only the last component, whose flags are still held in flags when
          // the loop ends.
          if ((flags & 0x0100) != 0) {
            int size = reader.readShort() & 0xFFFF;
            byte[] bb2 = reader.readBytes(size);
            writer2.writeShortRaw(size);
            writer2.writePartialBytes(bb2, bb2.length);
          }
        } else {
          // A simple glyph is copied whole, so the contour count just read is un-read first.
          reader.getInputSource().writeLong(reader.getInputSource().getPosition() - 2);
          byte[] bb = reader.readBytes(len);
          writer2.writePartialBytes(bb, bb.length);
        }

        if (MathUtil.needsPadding(writer2.getOutput().getPosition())) {
          writer2.writeByte((byte)0);
        }
      }

      // hmtx gets the source glyph's two metric shorts in the new order, including for empty
      // glyphs.
      ShortPair p = mtx.getEntry(glyph);

      hmtxWriter.writeShortRaw(p.first);
      hmtxWriter.writeShortRaw(p.second);
    }

    // The closing offset gives loca one entry more than there are glyphs, which is why size - 1 is
    // returned.
    glyfWriter.getModel().add((int)writer2.getOutput().getPosition());
    beginOutput();
    return glyfWriter.getModel().size() - 1;
  }

  public final void loadLoca(Checksum loca) throws Exception {
    // The mask treats the offset as an unsigned 32-bit value.
    reader.getInputSource().writeLong(loca.offset & 0xFFFFFFFFL);
    locaTable = AdaptiveHuffmanCodec.read(reader, loca.length, longLoca);
  }

  /**
   * Results are keyed by position 0, 1, 2, … in remap2's order, not by glyph id. Every holder gets
   * the same padding.
   */
  public final IntMap<CacheHolder> readGlyphs(Checksum loca, Checksum glyf, IntMap<Integer> codes, int padding) throws Exception {
    loadLoca(loca);

    IntMap<CacheHolder> result = new IntMap<CacheHolder>();
    IntMap<Integer> remap2 = invertMap(codes); //remapped to original

    for (int i = 0; i < remap2.size(); i++) {
      CacheHolder holder = new CacheHolder(padding);

      readGlyphOutline(remap2.valueAt(i), glyf, holder, null);
      result.put(i, holder);
    }

    return result;
  }

  public final void readGlyphOutline(int id, Checksum glyf, CacheHolder holder, AffineTransform matrix) throws Exception {
    // path holds the glyphs on the current composite chain. Adding id first lets a glyph that
    // refers back to itself be caught.
    Set<Integer> path = new HashSet<Integer>();
    path.add(id);
    readGlyphOutline(id, glyf, holder, matrix, path);
  }

  private void readGlyphOutline(int id, Checksum glyf, CacheHolder holder, AffineTransform matrix, Set<Integer> path) throws Exception {
    reader.getInputSource().writeLong((glyf.offset & 0xFFFFFFFFL) + locaTable.getModel().get(id));

    short numberOfContours = reader.readUnsignedShort();

    // A zero contour count adds nothing to the holder.
    if (numberOfContours == 0) {
      return;
    }

    // Steps back so that each branch below re-reads the contour count.
    reader.getInputSource().writeLong(reader.getInputSource().getPosition() - 2);

    if (matrix == null) {
      matrix = new AffineTransform();
    }

    int prev = -1;

    if (numberOfContours < 0) {
      reader.readUnsignedShort(); //numberOfContours

      short xmin = reader.readUnsignedShort();
      short ymin = reader.readUnsignedShort();
      reader.readUnsignedShort(); //xmax
      reader.readUnsignedShort(); //ymax

      // last is the base matrix for components and starts as a copy of the incoming transform.
      AffineTransform last = matrix.copy();

      while (true) {
        int flags = reader.readShort() & 0xFFFF;
        int glyphIndex = reader.readShort() & 0xFFFF;

        AffineTransform m2;

        // A component that repeats the previous glyph index starts from the incoming matrix
        // instead of last.
        if (prev == glyphIndex) {
          m2 = matrix.copy();
        } else {
          m2 = last.copy();
        }

        //if flag 0x0200 is set, later components start from this matrix
        if ((flags & 0x0200) != 0) {
          // last now aliases m2, so the offset and scale applied below also carry into later
          // components.
          last = m2;
        }

        short arg1;
        short arg2;

        // Flag 0x0001 selects 16-bit arguments; otherwise they are read as signed bytes.
        if ((flags & 0x0001) != 0) {
          arg1 = reader.readUnsignedShort();
          arg2 = reader.readUnsignedShort();
        } else {
          arg1 = (short)reader.readByte();
          arg2 = (short)reader.readByte();
        }

        if ((flags & 0x0002) != 0) {
          // x and y offsets
          m2.translate(arg1, arg2);
        }

        if ((flags & 0x0008) != 0) {
          // WE_HAVE_A_SCALE
          float scale = readF2Dot14();

          m2.applyScale(scale, scale);
        } else if ((flags & 0x0040) != 0) {
          // WE_HAVE_AN_X_AND_Y_SCALE
          float xscale = readF2Dot14();
          float yscale = readF2Dot14();

          m2.applyScale(xscale, yscale);
        } else if ((flags & 0x0080) != 0) {
          // WE_HAVE_A_TWO_BY_TWO
          float xscale = readF2Dot14();
          float scale01 = readF2Dot14();
          float scale10 = readF2Dot14();
          float yscale = readF2Dot14();

          m2.copyFrom(new AffineTransform(xscale, scale01, scale10, yscale, 0, 0));
        }

        {
          // The recursive call moves the reader, so the position after this component's header is
          // saved and restored. path.remove lets the same glyph appear again in a sibling branch,
          // while a true cycle still throws.
          long oldOffset = reader.getInputSource().getPosition();
          if (!path.add(glyphIndex)) {
            throw new IllegalStateException("Recursive composite glyph.");
          }
          readGlyphOutline(glyphIndex, glyf, holder, m2, path);
          path.remove(glyphIndex);
          reader.getInputSource().writeLong(oldOffset);
        }

        if ((flags & 0x0020) == 0) {
          if ((flags & 0x0100) != 0) {
            int insLen = reader.readShort() & 0xFFFF;
            reader.readBytes(insLen);
          }

          // The origin comes from this composite's own xmin and ymin. A nested composite also sets
          // it, but the outer call sets it afterwards.
          holder.getCache().setOrigin(xmin, ymin);
          return;
        }

        prev = glyphIndex;
      }
    }

    short contoursTotal = reader.readUnsignedShort();

    reader.readUnsignedShort(); //xmin
    reader.readUnsignedShort(); //ymin
    reader.readUnsignedShort(); //xmax
    reader.readUnsignedShort(); //ymax

    // contoursTotal is positive here, since zero returned above and negatives took the composite
    // branch, so total below is at least 1.
    int[] endpts = new int[contoursTotal];

    for (int i = 0; i < contoursTotal; i++) {
      endpts[i] = reader.readShort() & 0xFFFF;
    }

    int total = 0;

    // total ends up as the last end point plus one. End points 3 and 6 give 4, then 7 points.
    for (int i = 0; i < contoursTotal; i++) {
      if (total < endpts[i]) {
        total = endpts[i];
      }
      total++;
    }

    int ivalue = reader.readShort() & 0xFFFF;
    reader.readBytes(ivalue);

    byte[] f = new byte[total];
    int k;

    // flag bit 3 repeats the flag the number of times given by the next byte
    for (int j = 0; j < total; j = k) {
      byte flag = reader.readByte();

      k = j + 1;
      f[j] = flag;

      if (BitUtil.toBooleanArray(flag)[3]) {
        int len = reader.readByte() & 0xff;

        // Repeats are clipped at total, so a large count cannot overrun f.
        for (int v2 = 0; v2 < len && k < total; v2++) {
          f[k++] = flag;
        }
      }
    }

    int[] x = new int[total];

    for (int i = 0; i < x.length; i++) {
      boolean[] vals = BitUtil.toBooleanArray(f[i]);
      int add;

      // Values are deltas from the previous point. The short form reads one unsigned byte, signed
      // by bit 4. Bit 4 alone yields 0, since x[i] is still zero. Otherwise a 16-bit value is
      // read.
      if (vals[1]) {
        add = (reader.readByte() & 0xFF) * (vals[4] ? 1 : -1);
      } else {
        if (vals[4]) {
          add = x[i];
        } else {
          add = reader.readUnsignedShort();
        }
      }

      x[i] = add;
    }

    int[] y = new int[total];

    for (int i = 0; i < y.length; i++) {
      boolean[] vals = BitUtil.toBooleanArray(f[i]);
      int add;

      // y follows the same scheme, using bits 2 and 5.
      if (vals[2]) {
        add = (reader.readByte() & 0xFF) * (vals[5] ? 1 : -1);
      } else {
        if (vals[5]) {
          add = y[i];
        } else {
          add = reader.readUnsignedShort();
        }
      }

      y[i] = add;
    }

    // m1 keeps only the translation of matrix, and m2 only its linear part.
    AffineTransform m1 = new AffineTransform(1f, 0, 0, 1f, matrix.getTranslateX(), matrix.getTranslateY());
    AffineTransform m2 = new AffineTransform(matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), 0, 0);

    {
      //translate the start point
      long point = m1.transformPoint(m2.transformPoint(PointPacker.packFloats(x[0], y[0])));
      // The low 32 bits of the packed long hold x's float bits; both coordinates are truncated to
      // int.
      int x1i = (int)Float.intBitsToFloat((int)point);
      int y1i = (int)PointPacker.unpackY(point);

      x[0] = x1i;
      y[0] = y1i;
    }

    int ek = 0;

    for (int i = 0; i < total; i++) {
      boolean[] vals = BitUtil.toBooleanArray(f[i]);

      boolean last;
      // ek walks through endpts and marks the last point of each contour.
      if (endpts[ek] == i) {
        last = true;
        ek++;
      } else {
        last = false;
      }

      // Point 0 is already fully transformed. Later points are deltas, so they take only the
      // linear part m2 and no translation.
      long point = i == 0 ? PointPacker.packFloats(x[i], y[i]) : m2.transformPoint(PointPacker.packFloats(x[i], y[i]));
      int x1i = (int)Float.intBitsToFloat((int)point);
      int y1i = (int)PointPacker.unpackY(point);

      holder.getCache().addPoint(x1i, y1i, vals[0], last, i == 0);
    }
  }

  /**
   * Adds glyphIndex to codes, then recursively every component it references. An id already
   * present ends the walk, which also stops cycles.
   */
  public final void collectComponents(int glyphIndex, IntMap<Integer> codes, Checksum glyf) throws Exception {
    if (codes.containsKey(glyphIndex)) {
      return;
    }

    if (glyphIndex > (locaTable.getModel().size() - 1)) {
      return;
    }

    // The glyph is marked before reading, so a composite that refers back to it returns at once.
    codes.put(glyphIndex, glyphIndex);

    int len = locaTable.getModel().get(glyphIndex + 1) - locaTable.getModel().get(glyphIndex);

    if (len == 0) {
      return;
    }

    reader.getInputSource().writeLong((glyf.offset & 0xFFFFFFFFL) + locaTable.getModel().get(glyphIndex));

    int numberOfContours = reader.readUnsignedShort();

    // Only a positive count is treated as a simple glyph; anything else is parsed as a composite.
    if (numberOfContours > 0) {
      return;
    }

    // Skips the four bounding values.
    reader.readBytes(8);

    IntList components = new IntList();
    int flags;

    do {
      flags = reader.readShort() & 0xFFFF;
      int glyph = reader.readShort() & 0xFFFF;

      // Skips the arguments and transform so the next flags are read from the right place.
      reader.readBytes(getComponentSize(flags));
      components.add(glyph);
    } while ((flags & 0x0020) != 0);

    // Recursion starts only after all components are read, because each call moves the reader.
    for (int i = 0; i < components.size(); i++) {
      collectComponents(components.get(i), codes, glyf);
    }
  }

  /**
   * Keeps the original glyph ids: every source glyph gets a loca entry, but only glyphs in the
   * component closure of codes' keys get bytes. All others become zero-length. No hmtx data is
   * produced.
   */
  public final void subsetSimple(Checksum loca, Checksum glyf, IntMap<Integer> codes) throws Exception {
    loadLoca(loca);

    IntMap<Integer> componentCodes = new IntMap<Integer>();

    for (int i = 0; i < codes.size(); i++) {
      collectComponents(codes.keyAt(i), componentCodes, glyf);
    }

    glyfWriter = new AdaptiveHuffmanCodec(longLoca);
    glyfBuffer = new ByteBuffer2();
    OutputWriter2 writer2 = new OutputWriter2(glyfBuffer);

    for (int i = 0; i < locaTable.getModel().size() - 1; i++) {
      glyfWriter.getModel().add((int)writer2.getOutput().getPosition());
      if (!componentCodes.containsKey(i)) {
        continue;
      }
      reader.getInputSource().writeLong((glyf.offset & 0xFFFFFFFFL) + locaTable.getModel().get(i));

      int len = locaTable.getModel().get(i + 1) - locaTable.getModel().get(i);
      if (len == 0) {
        continue;
      }
      writer2.writeBytes(reader.readBytes(len));
    }

    // Writes the closing offset, then serializes the loca model into mainBuffer.
    glyfWriter.getModel().add((int)writer2.getOutput().getPosition());
    beginOutput();
  }
}
