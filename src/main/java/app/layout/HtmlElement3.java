/*
 * Element for the html tag that writes its tag name, then applies its attributes, then writes each
 * child in order, and ends with finish on the writer.
 */
package app.layout;

import java.util.Iterator;

public final class HtmlElement3 extends XmlElement2 {
   public HtmlElement3() {
      super("html");
   }

   @Override
   public void writeTo(XhtmlWriter writer) throws Exception {
      writer.writeLine(this.getTagName());
      this.getAttributes().applyAll(writer);
      Iterator iterator = this.getChildren3().iterator();

      while (iterator.hasNext()) {
         TreeNode2 child = (TreeNode2)iterator.next();
         child.writeTo(writer);
      }

      writer.finish();
   }
}
