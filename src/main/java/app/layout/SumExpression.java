/*
 * Renders the owning selector after a plus sign, either as its full text or as its selector key.
 */
package app.layout;

public final class SumExpression extends AbstractPart {

   public SumExpression(ChildSelector e1SelectorChild) {
      super(e1SelectorChild);
   }

   @Override
   public final String render(boolean none) {
      return " + " + this.getOwner().toText(none);
   }

   @Override
   public final String describe() {
      return " + " + this.getOwner().getSelectorKey();
   }
}
