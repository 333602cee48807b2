/*
 * Feeds a string to a parser one character at a time; the other ParserInput members return fixed
 * values. The position starts at -1, and the constructor's isEmpty call moves it to 0, so getChar
 * reads the first character at once.
 */
package app.layout;

public final class TextCharSource implements ParserInput {
   public String advance;
   public int position;

   public TextCharSource(String text) {
      this.advance = text;
      this.position = -1;
      this.isEmpty();
   }

   @Override
   public final boolean isEmpty() {
      // Advances, then returns true while a character remains. For "ab", the calls land on 1
      // (true) and then 2 (false).
      this.position++;
      return !this.hasLength();
   }

   @Override
   public final boolean hasLength() {
      // True once the position is past the last character, and true at once for an empty string.
      return this.position >= this.advance.length();
   }

   @Override
   public final char getChar() {
      return this.advance.charAt(this.position);
   }

   @Override
   public final int getEnd() {
      return 0;
   }

   @Override
   public final boolean hasNext() {
      return false;
   }

   @Override
   public final Node5 getNode() {
      return null;
   }

   @Override
   public final NodeCursor3 getUnit() {
      return NodeCursor3.emptyCursor;
   }

   @Override
   public final int getOffset() {
      return 1024;
   }

   @Override
   public final int getIndex() {
      return 1024;
   }

   @Override
   public final int getLength() {
      return 1024;
   }

   @Override
   public final boolean isValid() {
      return false;
   }
}
