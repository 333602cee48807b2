/*
 * PDF structure-tree node that keeps an ordered list of kid references. Each add method wraps its
 * target in a reference, sets this node as its sink and appends it. writeKids emits the kids as a
 * /K array. writeExtra writes each kid's binary form through the processor.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class StructNode extends FormElement {
   public ArrayList<PdfWriteable> kids;

   public StructNode(FormFieldContext context) {
      super(context);
      this.kids = new ArrayList<>();
   }

   /**
    * The objects that depend on this node: each kid's binary form in insertion order.
    */
   @Override
   public void writeExtra(Processor processor) throws Exception {
      Iterator<?> iterator = this.kids.iterator();

      while(iterator.hasNext()) {
         PdfWriteable kid = (PdfWriteable)iterator.next();
         kid.writeBinary(processor);
      }

   }

   /**
    * Writes nothing when there are no kids. Otherwise each kid is followed by a space, giving for
    * example "/K [a b ]".
    */
   public final void writeKids(PdfWriter writer) throws Exception {
      if (this.kids.size() != 0) {
         writer.writeRaw("/K [");
         Iterator<?> iterator = this.kids.iterator();

         while(iterator.hasNext()) {
            PdfWriteable kid = (PdfWriteable)iterator.next();
            kid.writeText(writer);
            writer.space();
         }

         writer.writeRaw("]");
      }
   }

   public final void addLeaf(int id, String name) {
      PdfWriteable kid = new MarkedContentReference(id, name);
      kid.setSink(this);
      ListUtils.addAndGetIndex(this.kids, kid);
   }

   /**
    * Also makes this node the element's parent before linking to it.
    */
   public final void addLink(StructureElement element) {
      element.setParent(this);
      PdfWriteable kid = new StructElementReference(element);
      kid.setSink(this);
      ListUtils.addAndGetIndex(this.kids, kid);
   }

   public final void addChild(FormElement element, String name) {
      PdfWriteable kid = new PdfObjectReference(element, name);
      kid.setSink(this);
      ListUtils.addAndGetIndex(this.kids, kid);
   }
}
