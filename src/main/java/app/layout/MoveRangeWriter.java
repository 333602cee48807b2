/*
 * Writes RTF move-range destination groups to the reader context's output writer. Bookmark moves
 * carry the name plus a hex-encoded author and date. Field moves carry only a name found from a
 * shape index. Both write nothing when the name is empty.
 */
package app.layout;

import app.core.StringUtils;

public final class MoveRangeWriter {
   public static void writeBookmarkMove(ReaderContext context, ShapeBase bookmark, int direction) throws Exception {
      RtfWriter2 output = context.getCharMap();
      if (StringUtils.hasText(bookmark.getName())) {
         output.openGroup();
         // Direction 1 selects the move-to keyword; every other value selects move-from.
         output.writeIfValid(direction == 1 ? "\\*\\mvtof" : "\\*\\mvfmf");
         if (bookmark.isFlagSet()) {
            output.writeControlText("\\bkmkcolf", bookmark.getDepthBits());
            output.writeControlText("\\bkmkcoll", bookmark.getLevelBits());
         }

         output.writeTextPlain(bookmark.getName());
         output.writeSpace();
         // Interning the label through the font state yields the author index, which is cut to 16
         // bits here.
         short authorIndex = (short)context.getFontState().internAuthor(bookmark.getLabel());
         int dateTime = RtfWordTables.encodeDateTime(bookmark.getAnchor());
         byte[] bytes = new byte[6];

         // little-endian: 2 bytes of author index, then 4 bytes of date
         for(int index = 0; index < 2; ++index) {
            // Example: author index 258 (0x0102) stores bytes 02 01, then the date fills bytes 2
            // to 5, lowest byte first.
            bytes[index] = (byte)authorIndex;
            authorIndex = (short)(authorIndex >> 8);
         }

         for(int index = 0; index < 4; ++index) {
            bytes[index + 2] = (byte)dateTime;
            dateTime >>= 8;
         }

         output.writeTextPlain(StringUtils.toHex(bytes));
         output.closeBrace();
      }

   }

   public static void writeFieldMove(ReaderContext context, DimensionedRecord record, int direction) throws Exception {
      // The shape is looked up in the record's document by the record's width value, and its name
      // decides whether anything is written.
      String name = ShapeFinder.findShapeByIndex(record.getDocument2(), record.getWidth()).getName();
      RtfWriter2 output = context.getCharMap();
      if (StringUtils.hasText(name)) {
         output.openGroup();
         output.writeIfValid(direction == 1 ? "\\*\\mvtol" : "\\*\\mvfml");
         output.writeTextPlain(name);
         output.closeBrace();
      }

   }
}
