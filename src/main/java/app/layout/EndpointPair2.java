/*
 * Holds a head and tail TreeNode3 and a counter that hands out values one after another.
 */
package app.layout;

public final class EndpointPair2 {

  public TreeNode3 head;
  public TreeNode3 tail;
  public int counter;
  
  public EndpointPair2() {
  }
  
  public final int nextCounter() {
    // Post-increment: returns the current value and then advances, so the first call returns 0.
    return this.counter++;
  }
  
  public final void setTail(TreeNode3 value) {
    this.tail = value;
  }
  
  public final void setHead(TreeNode3 value) {
    this.head = value;
  }
  
  public final TreeNode3 getTail() {
    return this.tail;
  }
  
  public final TreeNode3 getHead() {
    return this.head;
  }
  
}
