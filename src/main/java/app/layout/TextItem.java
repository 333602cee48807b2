/*
 * A token of type 0 that carries a string, returned unchanged by getText.
 */
package app.layout;

public final class TextItem extends TypedToken {
   public String text;

   public TextItem(String s) {
      super(0);
      this.text = s;
   }

   public final String getText() {
      return this.text;
   }
}
