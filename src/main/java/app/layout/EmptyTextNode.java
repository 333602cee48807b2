/*
 * A CSS token built with empty text and the code 37, with no further state.
 */
package app.layout;

public final class EmptyTextNode extends CssToken {
   public EmptyTextNode() {
      super("", 37);
   }
}
