/*
 * Keeps a stack of vertical-alignment frames that callers push and pop around nested boxes, each
 * frame holding the style found for its box or taken from the frame below.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ReverseStack;

public final class AlignmentStack {
   public ReverseStack<VerticalAlignment> stack = new ReverseStack<>();

   /**
    * An enabled box always pushes a frame with a null style. A disabled one takes its
    * vertical-align handler's style, and falls back to the style of the frame returned by peek
    * when that is null; the size check avoids peeking an empty stack.
    */
   public final void pushAlignment(LinkInfo box) {
      PropertyValueList alignparent = null;
      if (!box.enabled) {
         DelegatingHandler align = ComponentLocator.find(
                 box.getFirst().findProperty("vertical-align"), DelegatingHandler.class);
         if (align != null) {
            alignparent = align.getStyle();
         }

         if (alignparent == null && this.stack.size() > 0) {
            alignparent = this.stack.peek().getValue();
         }
      }

      this.stack.push(new VerticalAlignment(alignparent));
   }

   public final VerticalAlignment peekAlignment() {
      return this.stack.peek();
   }

   public final void popAlignment() {
      this.stack.pop();
   }
}
