package app.layout;

public final class ReflowStateStack {

   // Each entry takes two bits and is stored as its value plus one, so zero means empty.
   public int state;

   /**
    * Returns the most recently pushed low two bits (0 to 2) and throws when nothing is stored.
    */
   public final int pop() {

      int current = this.state;

      if (current == 0) {
         throw new IllegalStateException("The stack is empty.");
      } else {

         this.state = current >>> 2;
         int entry = current & 3;
         return entry - 1;

      }
   }

   /**
    * Pushes a reflow state onto the stack.
    * @param reflowState the reflow state to push
    * @throws IllegalStateException if the state stack is full
    * @throws IllegalArgumentException if the low two bits of the reflow state are 3
    */
   public final void push(int reflowState) {

      int current = this.state;

      // Each push shifts left by two bits. For example, push 0 then 2 gives 1, then (1 << 2) | 3 =
      // 7. Popping then returns 3 - 1 = 2 and leaves 1.
      if (current >>> 30 != 0) {
         throw new IllegalStateException("The stack is full.");
      } else {

         int entry = (reflowState & 3) + 1;
         if (entry > 3) {
            throw new IllegalArgumentException("Parameter name: reflowState");
         }

         this.state = entry | (current << 2);

      }
   }

   public final boolean allEntriesTwo() {

      int remaining;
      for (remaining = this.state; remaining != 0; remaining >>>= 2) {
         if (3 != (remaining & 3)) {
            return false;
         }
      }

      // An empty stack is not counted as all twos.
      return this.state != 0;
   }
}
