/*
 * Adapts DocumentCopier to the Combiner interface. The constructors build a ParseContext from
 * source, target, mode and an optional CharMap, and combine imports only the second node, ignoring
 * the first.
 */
package app.layout;

import app.core.CharMap;

public final class Combiner3 implements Combiner {
   public DocumentCopier delegate;

   public Combiner3(Document3 source, Document3 target, CharMap handler) {
      // Mode defaults to 0 here, and the handler to null in the constructor below.
      this(source, target, 0, handler);
   }

   public Combiner3(Document3 source, Document3 target, int mode) {
      this(source, target, mode, null);
   }

   public Combiner3(Document3 source, Document3 target, int mode, CharMap handler) {
      ParseContext context = new ParseContext(source, target, mode, null, handler);
      this.delegate = new DocumentCopier(source, target, context);
   }

   @Override
   public final Node5 combine(Node5 first, Node5 second, boolean deep, PairVisitor2 visitor) {
      return this.delegate.importNodeWithCallback(second, deep, visitor);
   }
}
