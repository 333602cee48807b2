/*
 * Merge step that ignores both nodes and never reports itself done.
 */
package app.layout;

public final class NullTransitionHandler extends MergeStep {
   @Override
   public final void merge(LayoutNode12 first, LayoutNode12 second) {
   }

   @Override
   public final boolean isDone() {
      return false;
   }
}
