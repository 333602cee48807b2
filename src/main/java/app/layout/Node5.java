/*
 * Base class for nodes in a document tree, linked by a parent field and a doubly linked sibling
 * chain. A node without a real parent holds its document's default node, and getDocument2 follows
 * that raw field to find the document. getParent returns null both for a null field and for a
 * type-36 parent, so navigation stops there. Traversal helpers build on the sibling links and
 * getParent: pre-order stepping, ancestor searches, flat sibling walks through transparent
 * containers, and precedes, which compares ancestor paths. Subclasses supply accept and
 * getNodeType, and containers expose children through ParentNode and isComposite.
 */
package app.layout;

import app.core.ReverseStack;
import app.core.Formatter;
import app.core.Text2;
import java.util.Iterator;
import java.util.Objects;

public abstract class Node5 implements Cloneable {
   /**
    * Raw link that may hold the document's default node rather than a real container; use
    * getParent for navigation.
    */
   public Node5 parent;
   /**
    * The siblings ParentNode links this node to: previousSibling is the node before it and
    * nextSibling the node after it.
    */
   public Node5 previousSibling;
   public Node5 nextSibling;

   public Node5() {
   }

   public Node5(Document3 document) {
      this.setDocument(document);
   }

   public abstract boolean accept(DocumentVisitor visitor) throws Exception;

   public abstract int getNodeType();

   /**
    * Actions 0 and 1 continue and 2 stops; any other value throws IllegalStateException.
    */
   public static boolean isVisitContinue(int action) {
      switch(action) {
         case 0:
         case 1:
            return true;
         case 2:
            return false;
         default:
            throw new IllegalStateException("Unknown visitor action.");
      }
   }

   // Pops both root-first paths while they share nodes; returns the deepest shared node.
   public static Node5 popCommonAncestor(ReverseStack<Node5> first, ReverseStack<Node5> second) {
      Node5 common = null;
      while (first.peek() == second.peek()) {
         common = first.pop();
         second.pop();
         // Stops once either path runs out; whatever remains in the other path is the branch below
         // the shared node.
         if (first.size() == 0 || second.size() == 0) {
            break;
         }
      }
      return common;
   }

   /**
    * Pushes the node and then each ancestor from getParent, so popping yields the root first, as
    * popCommonAncestor expects.
    */
   public static ReverseStack<Node5> ancestorStack(Node5 node) {
      ReverseStack<Node5> stack = new ReverseStack<>();
      while (node != null) {
          stack.push(node);
          node = node.getParent();
      }
      return stack;
   }

   public int getTextLength() {
      return this.getText().length();
   }

   /**
    * Passes the depth flag on with no callback.
    */
   public Node5 cloneNode(boolean deep) {
      return this.cloneNodeWithCallback(deep, (PairVisitor2)null);
   }

   /**
    * Starts at the parent, so the node itself never matches; returns null when no ancestor has the
    * type.
    */
   public ParentNode getAncestorByType(int nodeType) {
      ParentNode ancestor;
      for(ancestor = this.getParent(); ancestor != null && ancestor.getNodeType() != nodeType; ancestor = ancestor.getParent()) {
      }

      return ancestor;
   }

   /**
    * Uses isAssignableFrom, so subclasses of objectClass also match.
    */
   public ParentNode getAncestorByClass(Class objectClass) {
      ParentNode ancestor;
      for(ancestor = this.getParent(); ancestor != null && !objectClass.isAssignableFrom(ancestor.getClass()); ancestor = ancestor.getParent()) {
      }

      return ancestor;
   }

   /**
    * A Document3 returns itself; any other node recurses through the raw parent field, and a null
    * field gives no document.
    */
   public Document3 getDocument2() {
      if (this instanceof Document3) {
         return (Document3)this;
      } else {
         return this.parent == null ? null : this.parent.getDocument2();
      }
   }

   public Node5 getPreviousSiblingNode() {
      return this.previousSibling;
   }

   /**
    * A null field and a type-36 parent both count as having no parent.
    */
   public ParentNode getParent() {
      if (this.parent == null) {
         return null;
      }
      // Type 36 is the "Null" placeholder used as the parent of detached nodes.
      if (this.parent.getNodeType() == 36) {
         return null;
      }
      return (ParentNode)this.parent;
   }

   public Node5 getNextSiblingNode() {
      return this.nextSibling;
   }

   public NodeHandle getRange() {
      return new NodeHandle(this);
   }

   /**
    * True when no ancestor has type 1, which includes detached nodes.
    */
   public final boolean hasNoDocumentAncestor() {
      return this.getAncestorByType(1) == null;
   }

   /**
    * Node5 implements Cloneable, so this returns Object.clone's shallow field copy.
    */
   public Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Pre-order successor: the first child of a composite node; otherwise the next sibling of this
    * node or of the nearest ancestor that has one. Reaching stopAt, or running off the top, gives
    * null. For example, a leaf that is its parent P's last child returns P's next sibling.
    */
   public Node5 getLeadingNode(Node5 stopAt) {
      Node5 node = null;
      if (this.isComposite()) {
         node = ((ParentNode)this).getFirstChild();
      }

      if (node == null) {
         node = this;

         while(node != null && node != stopAt && node.getNextSiblingNode() == null) {
            node = node.getParent();
         }

         if (node != null && node != stopAt) {
            node = node.getNextSiblingNode();
         }
      }

      return node != stopAt ? node : null;
   }

   /**
    * Pre-order predecessor: the deepest last descendant of the previous sibling, or the parent
    * when there is no previous sibling. Landing on stopAt gives null.
    */
   public Node5 getTrailingNode(Node5 stopAt) {
      Node5 node = this.getPreviousSiblingNode();

      while(node != null) {
         Node5 lastChild = null;
         if (node.isComposite()) {
            lastChild = ((ParentNode)node).getLastChild();
         }

         if (lastChild == null) {
            break;
         }

         node = lastChild;
      }

      if (node == null) {
         node = this.getParent();
      }

      return node != stopAt ? node : null;
   }

   /**
    * Throws IllegalStateException when getParent is null, including when the raw parent has type
    * 36.
    */
   public void removeFromParent() {
      if (this.getParent() == null) {
         throw new IllegalStateException("Cannot remove because there is no parent.");
      } else {
         this.getParent().removeChild(this);
      }
   }

   /**
    * Format 50 uses FragmentSerializer and 70 uses TextResolver; any other id throws
    * IllegalStateException.
    */
   public String exportToFormat(int docFormatId) throws Exception {
      NodeExporter fragmentSerializer;
      switch (docFormatId) {
         case 50:
            fragmentSerializer = new FragmentSerializer();
            break;
         case 70:
            fragmentSerializer = new TextResolver();
            break;
         default:
            throw new IllegalStateException("Exporting fragments of a document in this format is not supported.");
      }

      return fragmentSerializer.exportNode(this);
   }

   /**
    * Climbs until a node of the requested type appears. At a node that NodeTraits marks as a
    * boundary the climb stops, and that node is returned only when nodeType is 0; otherwise the
    * result is null.
    */
   public final Node5 findEnclosingAncestor(int nodeType) {
      Node5 node = this.getParent();
      while (node != null) {
         if (node.getNodeType() == nodeType) {
            return node;
         }
         if (!NodeTraits.isBoundary(node)) {
            node = node.getParent();
            continue;
         }
         if (nodeType == 0) {
            return node;
         }
         break;
      }
      return null;
   }

   /**
    * Returns null when no earlier sibling has the type.
    */
   public final Node5 getPreviousSiblingOfType(int nodeType) {
      Node5 node;
      for (node = this.getPreviousSiblingNode(); node != null && nodeType != node.getNodeType(); node = node.getPreviousSiblingNode()) {
      }
      return node;
   }

   public final Node5 getNextSiblingOfType(int nodeType) {
      Node5 node;
      for (node = this.getNextSiblingNode(); node != null && nodeType != node.getNodeType(); node = node.getNextSiblingNode()) {
      }
      return node;
   }

   public final Node5 getAdjacentSibling(boolean next) {
      if (next) {
         return this.getNextSiblingNode();
      }
      return this.getPreviousSiblingNode();
   }

   public void appendText(StringBuilder builder) {
      Formatter.appendNonNull(builder, this.getText());
   }

   /**
    * A null document leaves the raw parent null.
    */
   public final void setDocument(Document3 document) {
      this.parent = document != null ? document.getDefaultNode() : null;
   }

   /**
    * The copy starts with no sibling links. If the source had any raw parent, the copy is parked
    * under the source document's default node. The callback receives the source and the copy as a
    * pair.
    */
   public Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 callback) {
      Node5 copy = (Node5)this.cloneObject();
      if (this.parent != null) {
         copy.parent = this.getDocument2().getDefaultNode();
      }
      copy.previousSibling = null;
      copy.nextSibling = null;
      if (callback != null) {
         callback.visitPair(this, copy);
      }
      return copy;
   }

   // 0 document, 1 section, 2 story, 3 block, 4 row, 5 cell, 6 inline, 7 none.
   public final int getNodeLevel() {
      int nodeType = this.getNodeType();
      if (nodeType == 1) {
         return 0;
      }
      if (nodeType == 2) {
         return 1;
      }
      if (nodeType == 3 || nodeType == 4) {
         return 2;
      }
      boolean inline = NodeTraits.canBeInline(this);
      boolean block = NodeTraits.canBeBlock(this);
      boolean cell = NodeTraits.canBeCell(this);
      boolean row = NodeTraits.canBeRow(this);
      Node5 parentNode = this.getParent();
      int parentTagLevel;
      // Only a type-28 parent passes on its level; any other parent counts as 7, which none of the
      // checks below treat as a tag level.
      if (parentNode != null && parentNode.getNodeType() == 28) {
         parentTagLevel = this.getParent().getNodeLevel();
      } else {
         parentTagLevel = 7;
      }
      int parentType;
      if (parentNode != null) {
         parentType = parentNode.getNodeType();
      } else {
         parentType = 36;
      }
      if (row && (!inline && !block && !cell || parentTagLevel == 4 || parentType == 5)) {
         return 4;
      }
      if (cell && (!inline && !block || parentTagLevel == 5 || parentType == 6)) {
         return 5;
      }
      if (block && (!inline || parentTagLevel == 3 || parentNode != null && parentNode.getNodeLevel() != 3 && parentTagLevel != 6 && parentType != 27 && parentType != 33)) {
         return 3;
      }
      if (inline) {
         return 6;
      }
      return 7;
   }

   /**
    * Falls back to the parent, which may be null.
    */
   public final Node5 getNextSiblingOrParent() {
      Node5 next = this.nextSibling;
      if (next != null) {
         return next;
      }
      return this.getParent();
   }

   public final Node5 getStoredNextSibling() {
      return this.nextSibling;
   }

   public final Node5 getStoredPreviousSibling() {
      return this.previousSibling;
   }

   /**
    * Also true when there is no previous sibling.
    */
   public final boolean hasOnlyIgnorablePreviousSiblings() {
      for (Node5 node = this.getPreviousSiblingNode(); node != null; node = node.getPreviousSiblingNode()) {
         if (!NodeTraits.isIgnorable(node)) {
            return false;
         }
      }
      return true;
   }

   /**
    * A node without a parent counts as its own first and last child.
    */
   public final boolean isFirstChild() {
      return this.getParent() == null || this == this.getParent().getFirstChild();
   }

   public final boolean isLastChild() {
      return this.getParent() == null || this == this.getParent().getLastChild();
   }

   /**
    * Skips insignificant siblings and returns null if only those remain.
    */
   public final Node5 getNextSignificantSibling() {
      Node5 node = this;
      do {
         node = node.getNextSiblingNode();
      } while (node != null && NodeTraits.isInsignificant(node));
      return node;
   }

   /**
    * Steps through flat siblings until it reaches a composite one; running out gives null.
    */
   public final ParentNode getNextCompositeSibling() {
      Node5 node = this;
      do {
         node = node.getNextFlatSibling();
      } while (node != null && !node.isComposite());
      return (ParentNode)node;
   }

   public final ParentNode getPreviousCompositeSibling() {
      Node5 node = this;
      do {
         node = node.getPreviousFlatSibling();
      } while (node != null && !node.isComposite());
      return (ParentNode)node;
   }

   // Next sibling, looking through transparent parent containers.
   public final Node5 getNextFlatSibling() {
      Node5 node = NodeTraits.unwrapForward(this.getNextSiblingNode(), false);
      // Climbs only while the parent is transparent, so a non-transparent parent ends the search
      // with null.
      return node == null && NodeTraits.isTransparent(this.getParent()) ? this.getParent().getNextFlatSibling() : node;
   }

   // Previous sibling, looking through transparent parent containers.
   public final Node5 getPreviousFlatSibling() {
      Node5 node = NodeTraits.unwrapBackward(this.getPreviousSiblingNode(), false);
      return node == null && NodeTraits.isTransparent(this.getParent()) ? this.getParent().getPreviousFlatSibling() : node;
   }

   public final Node5 getPreviousSignificantSibling() {
      Node5 node = this;
      do {
         node = node.getPreviousSiblingNode();
      } while (node != null && NodeTraits.isInsignificant(node));
      return node;
   }

   public final Document2 getMainDocument() {
      Document3 document = this.getDocument2();
      if (document instanceof Document2) {
         return (Document2)document;
      }
      // Every document that is not the main document is a glossary ContainerNode, whose parent is the main document.
      return ((ContainerNode)document).getParent2();
   }

   public final Document2 requireMainDocument() {
      Document3 document = this.getDocument2();
      if (!(document instanceof Document2)) {
         throw new IllegalStateException("This operation requires the node to be inside the main document.");
      }
      return (Document2)document;
   }

   /**
    * Climbs past parents that NodeTraits marks transparent and returns the first parent that is
    * not.
    */
   public final ParentNode getNonTransparentParent() {
      Node5 node = this;
      boolean transparent;
      ParentNode container;
      do {
         transparent = NodeTraits.isTransparent(node.getParent());
         container = node.getParent();
         node = container;
      } while (transparent);
      return container;
   }

   @Override
   public String toString() {
      Object[] args = new Object[2];
      args[0] = nodeTypeToString(this.getNodeType());
      StringBuilder path = new StringBuilder();
      for (Node5 node = this; node != null && node.getParent() != null; node = node.getParent()) {
         Node5 sibling = node.getParent().getFirstChild();
         int index = 0;
         for (; sibling != null && sibling != node; sibling = sibling.getNextSiblingNode()) {
            index++;
         }
         Formatter.appendFormat(path, "{0}{1}", node == this ? "" : ".", index);
      }
      args[1] = Text2.toLowerCaseChars(path.toString());
      return Text2.toLowerCaseChars(Text2.format("{0} {1}", args));
   }

   // True if this node comes before the given node in document order.
   public final boolean precedes(Node5 other) {
      // After the shared prefix is popped, there are three cases. If both paths remain, the order
      // of their two branch children under the common node decides. If only the other path
      // remains, this node is its ancestor and precedes it. Otherwise the result is false, whether
      // the nodes are equal, this node lies below other, or there is no shared root.
      if (other == null) {
         return false;
      }
      ReverseStack<Node5> thisPath = ancestorStack(this);
      ReverseStack<Node5> otherPath = ancestorStack(other);
      Node5 common = popCommonAncestor(thisPath, otherPath);
      if (common != null) {
         if (thisPath.size() != 0 && otherPath.size() != 0) {
            Object thisBranch = thisPath.peek();
            Object otherBranch = otherPath.peek();
            Iterator iterator = ((ParentNode)common).getChildIterator().iterator();
            Node5 child;
            do {
               if (!iterator.hasNext()) {
                  return false;
               }
               child = (Node5)iterator.next();
               if (child == thisBranch) {
                  return true;
               }
            } while (child != otherBranch);
            return false;
         }
         if (otherPath.size() > 0) {
            return true;
         }
      }
      return false;
   }

   public final boolean isDescendantOf(Node5 node) {
      // Throws NullPointerException for null. The walk starts at the parent, so a node is not its
      // own descendant, and it stops if the chain comes back to this node.
      Objects.requireNonNull(node, "node");
      for (Node5 ancestor = this.getParent(); ancestor != null && ancestor != this; ancestor = ancestor.getParent()) {
         if (ancestor == node) {
            return true;
         }
      }
      return false;
   }

   /**
    * A null argument parks the node under its document's default node instead of clearing the
    * field.
    */
   public final void setParent(Node5 node) {
      this.parent = node == null ? this.getDocument2().getDefaultNode() : node;
   }

   /**
    * Sets only this link; the neighbour's reverse link is not updated here.
    */
   public final void setNextSibling(Node5 nextSibling) {
      this.nextSibling = nextSibling;
   }

   public final void setPreviousSibling(Node5 previousSibling) {
      this.previousSibling = previousSibling;
   }

   /**
    * Names the node type codes; an unknown code returns a message string instead of throwing.
    */
   public static String nodeTypeToString(int nodeType) {
      switch (nodeType) {
         case 0:
            return "Any";
         case 1:
            return "Document";
         case 2:
            return "Section";
         case 3:
            return "Body";
         case 4:
            return "HeaderFooter";
         case 5:
            return "Table";
         case 6:
            return "Row";
         case 7:
            return "Cell";
         case 8:
            return "Paragraph";
         case 9:
            return "BookmarkStart";
         case 10:
            return "BookmarkEnd";
         case 11:
            return "EditableRangeStart";
         case 12:
            return "EditableRangeEnd";
         case 13:
            return "MoveFromRangeStart";
         case 14:
            return "MoveFromRangeEnd";
         case 15:
            return "MoveToRangeStart";
         case 16:
            return "MoveToRangeEnd";
         case 17:
            return "GroupShape";
         case 18:
            return "Shape";
         case 19:
            return "Comment";
         case 20:
            return "Footnote";
         case 21:
            return "Run";
         case 22:
            return "FieldStart";
         case 23:
            return "FieldSeparator";
         case 24:
            return "FieldEnd";
         case 25:
            return "FormField";
         case 26:
            return "SpecialChar";
         case 27:
            return "SmartTag";
         case 28:
            return "StructuredDocumentTag";
         case 29:
            return "GlossaryDocument";
         case 30:
            return "BuildingBlock";
         case 31:
            return "CommentRangeStart";
         case 32:
            return "CommentRangeEnd";
         case 33:
            return "OfficeMath";
         case 34:
            return "SubDocument";
         case 35:
            return "System";
         case 36:
            return "Null";
         default:
            return "Unknown node type.";
      }
   }

   /**
    * Leaf default: empty text, so getTextLength gives 0 unless a subclass overrides it.
    */
   public String getText() {
      return "";
   }

   public boolean isComposite() {
      return false;
   }

   public Document3 getDocument() {
      return this.getDocument2();
   }

   public final Node5 nextPreOrder(Node5 stopAt) {
      return this.getLeadingNode(stopAt);
   }

   // true gives the sibling after this node, false the one before it.
   public final Node5 getSiblingByDirection(boolean forward) {
      return this.getAdjacentSibling(forward);
   }

   // True when every sibling after this node is ignorable.
   public final boolean hasOnlyEmptyTrailing() {
      for (Node5 node = this.getNextSiblingNode(); node != null; node = node.getNextSiblingNode()) {
         if (!NodeTraits.isIgnorable(node)) {
            return false;
         }
      }
      return true;
   }
}
