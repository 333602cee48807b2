/*
 * Writes the content-stream bytes that draw one text item. showText resolves the item's font
 * through the context's annotation writer. It writes the font name, a fixed scaling value and the
 * font size, then fills parallel glyph-code and advance arrays from the text's code points. The
 * fill pass and the outline pass are each drawn only when their colour is not transparent. Items
 * with no transform or an identity transform go through writeGlyphRun as one run at the item's
 * position. Other items go through writeGlyphsSeparately, which places every glyph through the
 * transform and calls writeGlyphRun once per glyph.
 */
package app.core;

import java.util.Iterator;

/**
 * Writes text items to the content stream as glyph runs.
 */
public final class GlyphStreamWriter {
   public PdfContext context;

   public GlyphStreamWriter(PdfContext context) {
      this.context = context;
   }
   
   /**
    * Writes the content stream operators required to show the text
    * of the given text item.
    */
   public final void showText(TextItem value)
      throws Exception
   {
      // When both colours are transparent the method returns before any font setup bytes are
      // written, so invisible text leaves no trace in the stream.
      if (value.getColor().isTransparent() && value.getOutlineColor().isTransparent()) {
         return;
      }

      Layout run = value.getFont();
      FontFace fontFace = this.context.getAnnotationWriter().getFont(run);

      context.getDocument().writeStringTagged(fontFace.getName());

      context.getDocument().writeAttribute((byte)-88);
      final short defaultScaling = 590;
      context.getDocument().writeShortValue(defaultScaling);

      context.getDocument().writeAttribute((byte)-86);
      context.getDocument().writeFloatTagged(value.getFont().getFontSize());
      
      context.getDocument().writeAttribute((byte)-90);
      context.getDocument().writeRawByte((byte)111);

      // The arrays are sized by code point count, so a supplementary code point fills one slot.
      final int length = value.getText().codePointCount(0, value.getText().length());
      short[] shortsGid = new short[length];
      short[] shortGadv = new short[length];
      // The mapper stays null for standard fonts; the loop calls it only under the same isStandard
      // test, so the null is never dereferenced.
      GlyphMapper mapper = 
         (fontFace.isStandard())
            ? null
            : fontFace.getMapper().fetch(false);

      CodePointIterator runner = new CodePointIterator(value.getText());

      try {         
         Iterator<Integer> iter = runner.iterator();
         int index = 0;
         while (iter.hasNext()) {
            int c = iter.next();
            if (!fontFace.isStandard()) {
               mapper.getGlyphId(c);
            }
            // A code point above 0xFFFF cannot fit a 16-bit code and is written as 0. For example,
            // U+1F600 becomes 0, while 'A' (65) stays 65.
            int uc = (c > 0xFFFF) ? -1 : c;
            shortsGid[index] = (short)((uc < 0) ? 0 : uc);
            // The advance goes through ShortConverter.toUnsignedShort, and writeGlyphsSeparately
            // reads it back with & 0xFFFF, so there the bits count as 0 to 65535 rather than as a
            // signed short.
            shortGadv[index] = 
               ShortConverter.toUnsignedShort(
                  value.getFont().getAdvance(c));
            index++;
         }
      } finally {
      }

      // A null transform and an identity transform are both treated as no transform, which allows
      // the whole text to go out as a single run.
      boolean transformOnUnit = (value.getTransform() != null && !value.getTransform().isIdentity());
      
      if (!value.getColor().isTransparent()) {
         if (transformOnUnit) {
            writeGlyphsSeparately(value, shortsGid, shortGadv, false, value.getColor());
         } else {
            writeGlyphRun(value.getPosition(), shortsGid, shortGadv, false, value.getColor());
         }
      }
      
      if (!value.getOutlineColor().isTransparent()) {
         if (transformOnUnit) {
            writeGlyphsSeparately(value, shortsGid, shortGadv, true, value.getOutlineColor());
         } else {
            writeGlyphRun(value.getPosition(), shortsGid, shortGadv, true, value.getOutlineColor());
         }
      }
   }

   /**
    * Sets the fill or stroke colour on the page writer and writes the packed position, the code
    * array and, only when advances are given, the advance array. It ends with closing bytes that
    * differ between fill and stroke. For stroke, setAllowStroke(false) is called before the glyphs
    * are written.
    */
   public final void writeGlyphRun(long unit, short[] gids, short[] advances, boolean stroke, Color2 color) throws Exception
   {
      context.getPageWriter().setPaintColor(color, stroke);

      if (stroke) {
         context.getPageWriter().setAllowStroke(false);
      }

      context.getDocument().writeLongSized(unit);
      context.getDocument().writeAttribute((byte)76);
      context.getDocument().writeRawByte((byte)107);
      context.getDocument().writeShortArray(gids);
      context.getDocument().writeAttribute((byte)-85);

      // writeGlyphsSeparately passes null here because it has already positioned each glyph, so no
      // advance array is written.
      if (advances != null && advances.length > 0) {
         context.getDocument().writeShortArray(advances);
         context.getDocument().writeAttribute((byte)-81);
      }
      
      if (!stroke) {
         context.getDocument().writeRawByte((byte)-88);
      } else {
         context.getDocument().writeRawByte((byte)-87);
         context.getDocument().writeRawByte((byte)-124);
         context.getDocument().writeRawByte((byte)-122);
      }
   }

   // writes each glyph on its own, placed through the item's transform
   public final void writeGlyphsSeparately(TextItem node, short[] shortsGid, short[] shortGadv, boolean stroke, Color2 color)
      throws Exception
   {
      CodePointIterator runner = new CodePointIterator(node.getText());

      try {
         Iterator<Integer> iter = runner.iterator();
         // Each glyph's offset is the sum of the advances before it. With advances 500 and 600,
         // the glyphs sit at offsets 0, 500 and 1100.
         float xAdvance = 0;
         int index = 0;
         while (iter.hasNext()) {
            iter.next();
            xAdvance += 
               (index == 0) 
                  ? 0
                  : (shortGadv[index - 1] & 0xFFFF);

            // The offset is added to the untransformed x, read from the low 32 bits as float bits,
            // before the transform is applied. That keeps the glyphs in line along the rotated or
            // skewed baseline; for example, x 10 gives 10, 510 and 1110.
            long p = 
               PointPacker.packFloats(
                  Float.intBitsToFloat((int)node.getPosition()) + xAdvance, 
                  PointPacker.unpackY(node.getPosition()));
            p = node.getTransform().transformPoint(p);
            // Every glyph becomes a one-element run without advances, so n code points produce n
            // runs per pass.
            writeGlyphRun(p, new short[] { shortsGid[index] }, null, stroke, color);

            index++;
         }
      } finally {
      }
   }
}
