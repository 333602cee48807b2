/*
 * Chains Combiner instances so that each one's result becomes the next one's target, in the order
 * they were added.
 */
package app.layout;

import java.util.ArrayList;

public final class FilterChain implements Combiner {
   public ArrayList<Combiner> filters;

   public FilterChain(Combiner... combiners) {
      this.filters = new ArrayList<>();
      app.core.ListUtils.addAllItems(this.filters, java.util.Arrays.asList(combiners));
   }

   @Override
   public final Node5 combine(Node5 source, Node5 target, boolean comp, PairVisitor2 result) throws Exception {
      for(Combiner part : this.filters) {
         // After any combiner returns null, the remaining combiners are skipped and null is
         // returned.
         if(target != null) {
            target = part.combine(source, target, comp, result);
         }
      }

      return target;
   }

   public final void addFilter(Combiner filter) {
      app.core.ListUtils.addAndGetIndex(this.filters, filter);
   }
}
