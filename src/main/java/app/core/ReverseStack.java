/*
 * Stack whose for-each and iterator order runs from the top down to the bottom; other Stack
 * operations are inherited unchanged.
 */
package app.core;

import java.util.Iterator;
import java.util.Stack;

public final class ReverseStack<E> extends Stack<E> {

  @Override
  public final Iterator<E> iterator() {
    return new ReverseIterator(this);
  }
  
  // Iterates from the top of the stack down to the bottom.
  public final class ReverseIterator implements Iterator<E> {
    
       public Stack<E>
           stack
           ;
       
       /**
        * Index one past the next element to return; it counts down to 0.
        */
       public int
           remaining
           ;
       
       public ReverseIterator(final Stack<E> stack) {
         this.stack = stack;
         // The size is taken once here, so elements pushed after the iterator is created are not
         // visited.
         this.remaining = stack.size();
       }

      @Override
      public final boolean hasNext() {
        return (remaining > 0);
      }

      @Override
      public final E next() {
        return stack.elementAt(--remaining);
      }

      @Override
      public final void remove() {
        // Deletes the element at remaining, which is the one the last next() returned because
        // next() already decremented the index.
        stack.remove(remaining);
      }
      
  } // end class

} // end class
