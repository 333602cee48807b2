/*
 * Base class that reads and writes fields through a PdfWriter and tracks per-index flags, with all
 * of these left to subclasses. It also provides dumpBits, which uses isFlagSet together with the
 * font context to print one scaled value per character code as a bracketed list.
 */
package app.core;

public abstract class FieldValueWriter {
     public abstract boolean isActive();

     public abstract void writeFields(PdfWriter writer) throws Exception;

     public abstract void readFields(PdfWriter writer) throws Exception;

     public abstract boolean isFlagSet(int index);

     public abstract void applyFlag(int flag);


     public FontInfo2 context;


     public FieldValueWriter(FontInfo2 ctx) {
          this.context = ctx;
     }

     /**
      * Codes run from startId to endId inclusive, and each is cast to a byte first, so 200 becomes
      * -56. A code that cannot be encoded, or whose glyph flag is clear, prints as a scaled 0. If
      * startId exceeds endId the result is "[]". Every value is followed by a space, so three
      * codes give "[a b c ]".
      */
     public final String dumpBits(int startId, int endId) {
          StringBuilder builder = new StringBuilder();
          Formatter.appendNonNull(builder, "[");

          for (int code = startId; code <= endId; ++code) {
               byte encoded = (byte) code;
               int value = 0;
               if (WinAnsiEncoding.canEncodeByte(encoded)) {
                    int glyphIndex = WinAnsiEncoding.encodeChar(encoded);
                    if (this.isFlagSet(glyphIndex)) {
                         // The lookup result's getTop is read only for flagged glyphs, and that
                         // value is then scaled by the font's units per em.
                         value = this.context.getCmapTable().lookup(glyphIndex).getTop();
                    }
               }
               builder.append(SubsetFont.scaleToThousand(value, this.context.getUnitsPerEm()));
               Formatter.appendNonNull(builder, " ");
          }

          Formatter.appendNonNull(builder, "]");
          return builder.toString();
     }

     public final FontInfo2 getContext() {
          return this.context;
     }
}
