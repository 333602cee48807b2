/*
 * A tree node holding a text string and a preserve-space flag, both passed unchanged to
 * XhtmlWriter.writeString when the node is written.
 */
package app.layout;

public final class TextRun2 extends TreeNode2 {
   public String text;
   public boolean preserveSpace;

   public TextRun2(String text, boolean preserveSpace) {
      this.text = text;
      this.preserveSpace = preserveSpace;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public final void writeTo(XhtmlWriter writer) {
      writer.writeString(this.text, this.preserveSpace);
   }
}
