/*
 * Holds a run of chars with its place in a source target and its byte offset there. When the
 * target is marked direct, each char takes two bytes of offset and otherwise one, so offsetAt
 * multiplies the char index by 2 or 1. The second constructor cuts a sub-range from an existing
 * segment and can add a trailing carriage return.
 */
package app.layout;

import app.core.ArrayUtils2;

public final class TextSegment {
   public char[] chars;
   public IndexedRef location;
   public int offset;

   public TextSegment(char[] chars, IndexedRef location, int offset) {
      this.chars = chars;
      this.location = location;
      this.offset = offset;
   }

   public TextSegment(TextSegment source, int start, int end, boolean appendReturn) {
      int length = end - start;
      // The buffer is one char longer when a return is appended, and the return goes after the
      // copied range. For start 2 and end 5 the buffer holds 4 chars with '\r' at index 3.
      char[] buffer = new char[length + (appendReturn?1:0)];
      this.chars = buffer;
      if(appendReturn) {
         this.chars[length] = '\r';
      }

      ArrayUtils2.copyArrayAny(source.chars, start, this.chars, 0, length);
      this.location = new IndexedRef(source.location.getTarget(), source.location.getIndex() + start);
      // The new offset moves forward by start chars at the source's width. With offset 100, a
      // direct target and start 3, it is 106.
      this.offset = source.offset + start * (source.location.getTarget().direct?2:1);
   }

   public final boolean isDoubled() {
      return this.location.getTarget().direct;
   }

   public final int offsetAt(int index) {
      return this.offset + index * (this.location.getTarget().direct?2:1);
   }

   public final int columnAt(int index) {
      // The column is the target's starting bound, plus this segment's index within the target,
      // plus the char index.
      int startColumn = this.location.getTarget().getBounds().getStart();
      int column = startColumn + this.location.getIndex();
      return column + index;
   }

   /**
    * The offset just past the last char, as offsetAt gives it for the segment's length.
    */
   public final int getEndOffset() {
      return this.offsetAt(this.chars.length);
   }

   public final char lastChar() {
      // An empty segment has no last char, and reading it throws.
      return this.chars[this.chars.length - 1];
   }

   public final IndexedRef getLocation() {
      return this.location;
   }

   public final char[] getChars() {
      return this.chars;
   }
}
