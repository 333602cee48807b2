/*
 * Writes a font as SVG, either as a font element with glyph children or as standalone path
 * elements. Both forms go through writeGlyphs, which loads outlines through the mapper and writes
 * one element per cached character code. Font metrics are rescaled by scaleUnits to match the
 * fixed units-per-em value that writeFont emits.
 */
package app.core;

public final class SvgFontExporter extends ContextHolder {
   public TextWriter2 writer;

   public SvgFontExporter(SvgGraphics graphics) {
      super(graphics);
      this.writer = graphics.getContext();
   }

   /**
    * Rescales font units to a 1024-unit em before conversion. For example, 500 units at 2048 units
    * per em becomes 250 before toTwentieths.
    */
   public static int scaleUnits(int units, FontInfo2 font) {
      return UnitConverter2.toTwentieths((float)units * 1024.0F / (float)font.getUnitsPerEm());
   }

   public final void writePaths(GlyphMapper mapper) throws Exception {
      this.writeGlyphs(mapper, true);
   }

   /**
    * Nesting is font > font-face > font-face-src > font-face-name. The three endElement calls
    * close the name, src and face elements, so the glyphs go directly inside font, and the last
    * endElement closes font.
    */
   public final void writeFont(GlyphMapper mapper) throws Exception {
      FontInfo2 font = mapper.getFont();
      String key = this.getContext().getEntryKey(font);
      this.writer.writeLabeled("font");
      this.writer.writeAttribute("id", key);
      this.writer.writeAttribute("horiz-adv-x", Integer.toString(scaleUnits(font.getAdvanceWidth(), font)));
      this.writer.writeLabeled("font-face");
      this.writer.writeAttribute("font-family", font.getFamilyName());
      this.writer.writeAttribute("font-weight", ColorFormatter.toFontWeight(font.getFlags()));
      this.writer.writeAttribute("font-style", ColorFormatter.toFontStyle(font.getFlags()));
      this.writer.writeAttribute("units-per-em", "20480");
      this.writer.writeAttribute("cap-height", Integer.toString(scaleUnits(font.getXHeight(), font)));
      this.writer.writeAttribute("x-height", Integer.toString(scaleUnits(font.getAscent() + font.getDescent(), font)));
      this.writer.writeAttribute("ascent", Integer.toString(scaleUnits(font.getAscent(), font)));
      this.writer.writeAttribute("descent", Integer.toString(scaleUnits(font.getDescent(), font)));
      this.writer.writeLabeled("font-face-src");
      this.writer.writeLabeled("font-face-name");
      this.writer.writeAttribute("name", font.getPostScriptName());
      this.writer.endElement();
      this.writer.endElement();
      this.writer.endElement();
      this.writeGlyphs(mapper, false);
      this.writer.endElement();
   }

   /**
    * With asPaths, each code becomes a path element with id key + "c" + code. Otherwise a
    * missing-glyph element comes first, followed by glyph elements carrying the character and its
    * advance width. asPaths is also passed to the path builder as its direction flag.
    */
   public final void writeGlyphs(GlyphMapper mapper, boolean asPaths) throws Exception {
      FontInfo2 font = mapper.getFont();
      IntMap<CacheHolder> outlines = mapper.loadGlyphs(this.getContext().getOutput());
      PathDataWriter pathWriter = new PathDataWriter((byte)0);
      String key = this.getContext().getEntryKey(font);
      if (!asPaths) {
         // Outline 0 is used for the missing glyph.
         CacheHolder missing = outlines.get(0);
         this.writer.writeLabeled("missing-glyph");
         this.writer.writeAttribute("d", pathWriter.render(PathBuilder.buildPathWithDirection(missing, false)));
         this.writer.endElement();
      }

      // The cache maps each character code to a glyph index, and the index selects its outline.
      for(int index = 0; index < mapper.getCache().size(); ++index) {
         int code = mapper.getCache().keyAt(index);
         CacheHolder outline = outlines.get(mapper.getCache().valueAt(index));
         if (asPaths) {
            this.writer.writeLabeled("path");
            this.writer.writeAttribute("id", Text2.format("{0}c{1}", key, code));
         } else {
            this.writer.writeLabeled("glyph");
            this.writer.writeAttribute("unicode", Utf16.codePointToString(code));
            // The advance comes from the cmap entry's getBottom(), scaled like the other metrics.
            this.writer.writeAttribute("horiz-adv-x", Integer.toString(scaleUnits(font.getCmapTable().getOrDefault(code).getBottom(), font)));
         }

         // the space character gets an empty path
         this.writer.writeAttribute("d", code != 32 ? pathWriter.render(PathBuilder.buildPathWithDirection(outline, asPaths)) : "M0,0");
         this.writer.endElement();
      }

   }
}
