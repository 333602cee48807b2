/*
 * Keeps an ordered, singly linked list of TreeVisitor listeners plus one fallback visitor, and
 * broadcasts node events to them. Each fireStateN passes its state code to fireState, which
 * notifies list nodes from head to tail and then the fallback. dispatchState turns the code into
 * the matching visit call. addListener appends at the tail without checking for duplicates, so a
 * listener added twice is notified twice.
 */
package app.layout;

import app.core.ObjectUtils;

public final class ListenerRegistry {
   public TreeVisitor fallback;
   public ListenerRegistry.Node5 head;

   /**
    * Codes 0 to 3 map to visitEmpty, visitText, visitClose and visitOpen; any other code throws
    * IllegalArgumentException.
    */
   public static void dispatchState(TreeVisitor visitor, int nodeState, Triplet node) throws Exception {
      switch(nodeState) {
      case 0:
         visitor.visitEmpty(node);
         break;
      case 1:
         visitor.visitText(node);
         break;
      case 2:
         visitor.visitClose(node);
         break;
      case 3:
         visitor.visitOpen(node);
         break;
      default:
         throw new IllegalArgumentException("Parameter name: nodeState");
      }

   }

   /**
    * A fallback on its own keeps the registry from being empty.
    */
   public final boolean isEmpty() {
      return this.head == null && this.fallback == null;
   }

   public final void fireState1(Triplet node) throws Exception {
      this.fireState(1, node);
   }

   public final void fireState0(Triplet node) throws Exception {
      this.fireState(0, node);
   }

   public final void fireState3(Triplet node) throws Exception {
      this.fireState(3, node);
   }

   public final void fireState2(Triplet node) throws Exception {
      this.fireState(2, node);
   }

   /**
    * Matches by reference and removes only the first occurrence. The removed node keeps its link
    * but loses its listener, so a fireState in progress skips it and still reaches later nodes.
    */
   public final boolean removeListener(TreeVisitor listener) {
      ListenerRegistry.Node5 current = this.head;

      // previous trails current by one node so a middle node can be unlinked; it is null only
      // while current is the head, and the first branch handles that case.
      for(ListenerRegistry.Node5 previous = null; current != null; current = current.getNext()) {
         if (ObjectUtils.sameRef(current.getListener(), listener)) {
            if (current == this.head) {
               this.head = current.getNext();
            } else {
               previous.setNext(current.getNext());
            }

            current.listener = null;
            return true;
         }

         previous = current;
      }

      return false;
   }

   public final void addListener(TreeVisitor listener) {
      ListenerRegistry.Node5 added = new ListenerRegistry.Node5(listener);
      ListenerRegistry.Node5 last = this.head;
      if (last == null) {
         this.head = added;
      } else {
         // Walks to the last node, so each add takes time in proportion to the list length.
         while(last.getNext() != null) {
            last = last.getNext();
         }

         last.setNext(added);
      }
   }

   public final void fireState(int nodeState, Triplet node) throws Exception {
      ListenerRegistry.Node5 next;
      // the successor is read first so a listener may unlink itself while being notified
      for(ListenerRegistry.Node5 current = this.head; current != null; current = next) {
         next = current.getNext();
         if (current.getListener() != null) {
            dispatchState(current.getListener(), nodeState, node);
         }
      }

      // The fallback is read once into a local and notified after every list listener.
      TreeVisitor fallback = this.fallback;
      if (fallback != null) {
         dispatchState(fallback, nodeState, node);
      }

   }

   /**
    * A list node. listener is cleared when the node is removed, and next points to the following
    * node or is null at the tail.
    */
   public static final class Node5 {
      public ListenerRegistry.Node5 next;
      public TreeVisitor listener;

      public Node5(TreeVisitor listener) {
         this.listener = listener;
      }

      public final void setNext(ListenerRegistry.Node5 next) {
         this.next = next;
      }

      public final ListenerRegistry.Node5 getNext() {
         return this.next;
      }

      public final TreeVisitor getListener() {
         return this.listener;
      }
   }
}
