/*
 * Searches for a document element. resolve first asks the document's parent layout, and on a miss
 * calls onMiss and walks nodes from the field start's type-2 ancestor. Each node of type 8 met on
 * the walk is handed to the subclass's transform, and the first non-null result ends the walk.
 */
package app.layout;

public abstract class ChainedSearch {
   public abstract boolean isDone();

   public boolean accepts(DocumentElement element) {
      return false;
   }

   public abstract DocumentElement transform(DocumentElement element) throws Exception;

   public void onMiss() {
   }

   public void onRestart() {
   }

   public final DocumentElement matchNext(Node5 node) throws Exception {
      return node != null && node.getNodeType() == 8 ? this.transform((DocumentElement)node) : null;
   }

   public final DocumentElement resolve(ContentNode2 field) throws Exception {
      DocumentElement result = field.getDocument().hasParentLayout() ? field.getDocument().getParentLayout().createState(field.getStart(), this) : null;
      if (result == null) {
         this.onMiss();
         result = this.search(field.getStart().getAncestorByType(2), true, true);
      }

      return result;
   }

   public final DocumentElement search(Node5 start, boolean reverse, boolean checkCurrent) throws Exception {
      // The cursor starts at the end only when exactly one of reverse and checkCurrent is true;
      // resolve passes both as true, so its walk starts from the start position.
      NodeCursor3 cursor = reverse ^ checkCurrent ? NodeCursor3.forEnd(start) : NodeCursor3.forStart(start);

      // the first pass checks the cursor's current node before advancing
      while (checkCurrent || cursor.advance(null, reverse, true, true, false, true)) {
         // A null node or a node whose type is not 8 gives null, and the walk goes on to the next
         // node.
         DocumentElement match = this.matchNext(cursor.getNode());
         if (match != null) {
            return match;
         }

         // Without this reset, the loop would test the same node forever instead of advancing.
         checkCurrent = false;
      }

      return null;
   }

   public final void restart() {
      this.onRestart();
   }
}
