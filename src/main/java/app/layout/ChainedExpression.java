/*
 * Selector built from a head and a chain of parts, whose specificities are summed once in the
 * constructor and cached. Its text and key forms join the head's output with each part's output in
 * list order. Its type is the type of the last part's owner.
 */
package app.layout;

import app.core.Formatter;
import java.util.ArrayList;

public final class ChainedExpression extends HtmlElement {
   public ChildSelector head;
   public ArrayList<AbstractPart> parts;
   public VersionTriple resultType;

   public ChainedExpression(ChildSelector head, ArrayList<AbstractPart> parts) {
      this.head = head;
      this.parts = parts;
      // Starts from the head's specificity and adds each part owner's specificity; later changes
      // to parts leave resultType as it was.
      this.resultType = head.getSpecificity();

      for (AbstractPart part : parts) {
         this.resultType = this.resultType.add(part.getOwner().getSpecificity());
      }
   }

   @Override
   public final int getType() {
      // Reads the last part, so an empty parts list throws IndexOutOfBoundsException.
      return this.parts.get(this.parts.size() - 1).getOwner().getType();
   }

   @Override
   public final ConditionalRule createRule(int index) {
      return new SelectorMatcher(this, index);
   }

   @Override
   public final VersionTriple getSpecificity() {
      return this.resultType;
   }

   @Override
   public final String toText(boolean flag) {
      StringBuilder builder = new StringBuilder();
      Formatter.appendNonNull(builder, this.head.toText(flag));

      for (AbstractPart part : this.parts) {
         Formatter.appendNonNull(builder, part.render(flag));
      }

      return builder.toString();
   }

   @Override
   public final String getSelectorKey() {
      StringBuilder builder = new StringBuilder();
      Formatter.appendNonNull(builder, this.head.getSelectorKey());

      for (AbstractPart part : this.parts) {
         Formatter.appendNonNull(builder, part.describe());
      }

      return builder.toString();
   }

   // The head comes first, followed by the chained parts.
   public final AbstractPart[] getAllParts() {
      AbstractPart[] allParts = new AbstractPart[this.parts.size() + 1];
      // The head is a ChildSelector, so it is wrapped to fit the AbstractPart array.
      UnderscoreMarker headPart = new UnderscoreMarker(this.head);
      int index = 0;
      allParts[0] = headPart;

      // Copies parts[i] into allParts[i + 1]; with two parts the array has length 3, and slot 0
      // holds the head.
      for (int next = index + 1; index < this.parts.size(); next = index + 1) {
         allParts[next] = this.parts.get(index);
         index = next;
      }

      return allParts;
   }
}
