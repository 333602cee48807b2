package app.core;

public final class TextSegment {
   /**
    * Shared empty segment. Its fields are public and not final, so a change is seen by every user.
    */
   public static TextSegment EMPTY = new TextSegment("", 0, false);
   public String text;
   public int offset;
   public boolean whitespace;

   public TextSegment(String text, int offset, boolean isWhitespace) {
      this.text = text;
      this.offset = offset;
      this.whitespace = isWhitespace;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final int length() {
      return this.text.length();
   }

   public final String getText() {
      return this.text;
   }

   public final boolean isWhitespace() {
      return this.whitespace;
   }

   /**
    * Tells whether the group took part in the match: RegexGroups gives the shared EMPTY segment for one that didn't.
    */
   public final boolean isSuccess() {
      return this != EMPTY;
   }
}
