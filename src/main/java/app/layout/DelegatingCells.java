/*
 * Adapts a Worksheet to the FieldNode2 interface by forwarding storage calls to the worksheet's
 * content runs object. Writes and removals act on that object directly, and getFieldRange asks
 * ComponentLocator for a DocumentElement starting from the worksheet's parent.
 */
package app.layout;

import app.core.ComponentLocator;

/**
 * A view over the owner's content runs. Reads through getElement and getRun go through
 * StyleResolver3, while peek reads the raw stored value. setRun ignores its argument.
 */
public final class DelegatingCells implements FieldNode2 {
   public Worksheet owner;

   public DelegatingCells(Worksheet owner) {
      this.owner = owner;
   }

   @Override
   public final Object getElement(int i) {
      // Passes this adapter, not the owner, to StyleResolver3, which computes the value returned.
      return StyleResolver3.resolveFinalValue(this, i);
   }

   @Override
   public final void setRun(TextProperties2 r) {
   }

   @Override
   public final void setElement(int i, Object o) {
      this.owner.getContentRuns().setElement(i, o);
   }

   @Override
   public final TextProperties2 getRun(int i) {
      return StyleResolver3.buildProperties(this, i);
   }

   @Override
   public final Object peek(int i) {
      return this.owner.getContentRuns().getElement(i);
   }

   @Override
   public final void removeAt2(int i) {
      this.owner.getContentRuns().removeAt2(i);
   }

   @Override
   public final void clear2() {
      // No entries are removed here; the call commits the content runs instead.
      this.owner.getContentRuns().commit();
   }

   @Override
   public final TextProperties2 getRunProperties() {
      return this.owner.getContentRuns();
   }

   @Override
   public final DocumentElement getFieldRange() {
      return ComponentLocator.find(this.owner.getParent(), DocumentElement.class);
   }

   @Override
   public final Document3 getOwner() {
      return this.owner.getDocument();
   }
}
