/*
 * Fans a single visit out to a list of child visitors: each NodeRange3 passed to visit goes to
 * every child, in the order the children were added with addChild.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeWriter implements ElementVisitor {
   /**
    * Public and mutable, so callers can also change the list directly.
    */
   public ArrayList<ElementVisitor> children = new ArrayList<ElementVisitor>();

   public CompositeWriter() {
   }

   @Override
   public final void visit(NodeRange3 range) throws Exception {
      Iterator iterator = this.children.iterator();

      // An exception from one child stops the loop, so the children after it are not visited for
      // that range.
      while(iterator.hasNext()) {
         ((ElementVisitor)iterator.next()).visit(range);
      }

   }

   public final void addChild(ElementVisitor child) {
      ListUtils.addAndGetIndex(this.children, child);
   }
}
