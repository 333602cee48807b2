/*
 * Walks a document while tracking which registry and which rule currently apply, and passes
 * section, run and numbering events to a NumberingContext. Six registries are created up front.
 * Each start visit pushes one of them by slot (0 simple node, 1 shape style, 2 or 3 footnote, 4
 * drawing shape, 5 comment) and the matching end visit pops it, so the top of the frame stack is
 * the enclosing registry. A separate rule stack holds data records and handle nodes until a
 * segment node pops them, and at document end every registry is flushed.
 */
package app.layout;

import app.core.ReverseStack;

public final class ContextVisitor extends DocumentVisitor {
   public NumberingContext builder;
   public int mode;
   public Registry root;
   /**
    * Slot 0 also serves as root, and visitDocumentElementStart compares the current frame against
    * it.
    */
   public Registry[] slots = new Registry[ContextVisitor.STACK_SIZE];
   public ReverseStack<AbstractElement> ruleStack = new ReverseStack<>();
   public ReverseStack<Registry> frameStack = new ReverseStack<>();
   public Document2 context;
   public boolean hasNestedGroup;
   /**
    * Static initialisation runs before the slots field initialiser, so the array always has six
    * entries unless this value is changed before construction.
    */
   public static int STACK_SIZE = 6;

   public ContextVisitor(Document2 context, int mode) {
      this.mode = mode;
      this.context = context;
      this.builder = new NumberingContext(this.context);

      for (int index = 0; index < STACK_SIZE; index++) {
         this.slots[index] = new Registry();
      }

      this.root = this.slots[0];
   }

   // Runs a second pass when the first one found nested groups.
   public static void run(Document2 context) throws Exception {
      // Mode 0 is the first pass; the repeat pass uses mode 1 in FormulaText.applyFormat and
      // starts with fresh registries and stacks.
      ContextVisitor visitor = new ContextVisitor(context, 0);
      context.accept(visitor);
      if (visitor.hasNestedGroup) {
         context.accept(new ContextVisitor(context, 1));
      }
   }

   @Override
   public final int visitSimpleNodeEnd(SimpleNode field) {
      this.popSlot();
      return 0;
   }

   public final void pushSlot(int index) {
      this.frameStack.push(this.slots[index]);
   }

   @Override
   public final int visitSimpleNodeStart(SimpleNode text) {
      this.pushSlot(0);
      return 0;
   }

   public final boolean hasRules() {
      return this.ruleStack.size() > 0;
   }

   public final AbstractElement peekRule() {
      return this.hasRules() ? this.ruleStack.peek() : null;
   }

   public final void popSlot() {
      this.frameStack.pop();
   }

   @Override
   public final int visitCommentEnd(Comment link) {
      this.popSlot();
      return 0;
   }

   @Override
   public final int visitCommentStart(Comment link) {
      this.pushSlot(5);
      return 0;
   }

   @Override
   public final int visitSegmentNode(SegmentNode pNode) {
      // A segment closes a run: a type-23 rule on top is popped first and then one more rule, so
      // up to two entries leave the stack.
      if (this.peekRule() != null && this.peekRule().getNodeType() == 23) {
         this.ruleStack.pop();
      }

      if (this.peekRule() != null) {
         this.ruleStack.pop();
      }

      this.builder.exitRun(pNode);
      return 0;
   }

   @Override
   public final int visitHandleNode(HandleNode image) {
      // Handle nodes count only inside a rule; outside any rule they are ignored.
      if (this.peekRule() != null) {
         this.ruleStack.push(image);
         this.builder.exitSection(image);
      }

      return 0;
   }

   @Override
   public final int visitDataRecord(DataRecord2 col) {
      this.ruleStack.push(col);
      this.builder.processNumbering(col);
      return 0;
   }

   @Override
   public final int visitFootnoteEnd(Footnote hr) {
      this.popSlot();
      return 0;
   }

   @Override
   public final int visitFootnoteStart(Footnote hr) {
      switch(hr.getType()) {
         case 0:
            this.pushSlot(2);
            break;
         case 1:
            this.pushSlot(3);
            break;
         default:
            // Footnote types other than 0 and 1 are rejected before any frame is pushed.
            throw new IllegalArgumentException();
      }

      return 0;
   }

   @Override
   public final int visitShapeStyleNodeEnd(ShapeStyleNode table) {
      this.popSlot();
      return 0;
   }

   @Override
   public final int visitShapeStyleNodeStart(ShapeStyleNode table) {
      this.pushSlot(1);
      return 0;
   }

   @Override
   public final int visitDocumentElementStart(DocumentElement header) {
      if (header.hasPendingUpdates()) {
         this.hasNestedGroup = true;
      }

      Registry frame = this.frameStack.peek();
      // Formatting applies outside any rule or when the innermost rule is type 23;
      // short-circuiting means applyFormat runs only when that test has passed.
      boolean applies = !this.hasRules() || this.hasRules() && this.peekRule().getNodeType() == 23;
      applies = applies && FormulaText.applyFormat(header, frame, this.mode);
      // startSection is also told whether the current frame is the root registry in slot 0.
      this.builder.startSection(header, applies, frame == this.root, frame);
      return 0;
   }

   @Override
   public final int visitDocumentNodeEnd(DocumentNode body) {
      Registry[] registries = this.slots;
      Registry[] all = registries;
      int count = registries.length;

      for (int index = 0; index < count; index++) {
         Registry registry = all[index];
         registry.flush();
      }

      return 0;
   }

   @Override
   public final int visitDrawingShapeEnd(DrawingShape drawable) {
      this.popSlot();
      return 0;
   }

   @Override
   public final int visitDrawingShapeStart(DrawingShape drawable) {
      this.pushSlot(4);
      return 0;
   }
}
