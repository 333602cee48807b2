/*
 * Mutable text token with italic and bold flags, a size, a length and a consumed mark. consume
 * sets the mark, and reset reloads every field and clears the mark so the token can be reused.
 */
package app.layout;

public final class Token2 {
   public String text;
   public boolean italic;
   public boolean bold;
   public boolean consumed;
   public int size;
   public int length;

   public final int getSize() {
      return this.size;
   }

   public final int getLength() {
      return this.length;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   /**
    * The constructor calls reset as well, so a new token and a reused one both start unconsumed.
    */
   public final void reset(String text,boolean italic,boolean bold,int size,int length) {
      this.text = text;
      this.italic = italic;
      this.bold = bold;
      this.size= size;
      this.length= length;
      this.consumed = false;
   }

   public final void consume() {
      this.consumed = true;
   }

   public final boolean isConsumed() {
      return this.consumed;
   }

   public final boolean isItalic() {
      return this.italic;
   }

   public final boolean isBold() {
      return this.bold;
   }

   public Token2(String text,boolean italic,boolean bold,int size,int length) {
      this.reset(text,italic,bold, size, length);
   }
}
