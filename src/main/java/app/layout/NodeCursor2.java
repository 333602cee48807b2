/*
 * Walks the nodes inside a NodeRange3, keeping its position as a NodeCursor3, and copies nodes
 * clipped to that range. advance sets the position at the range start on its first call, then
 * steps with advanceDetailed. advanceDetailed calls back into handleIndex, which moves the
 * position onto the first or enclosing node. isInside decides whether a node falls within the
 * range's offsets, and testCopy and copyNode clone only those nodes, trimming text runs cut by the
 * range ends. hasNext advances the cursor and next only reads it, so each next must follow one
 * hasNext.
 */
package app.layout;

import java.util.Iterator;

public class NodeCursor2 implements IndexHandler, Iterator {
  /**
   * When true, atEnd accepts every position, so advance stops after each step without calling
   * isInside.
   */
  public boolean started;
  
  public NodeRange3 tree;
  
  public NodeCursor3 position;
  
  /**
   * Hook run after every handleIndex, whatever the span.
   */
  public void onStep(int changeType) {}
  
  /**
   * A type 4 node yields the first child of the body its parent finds, a type 3 node yields its
   * own first child, and any other node is returned unchanged; exceptions come back wrapped in
   * RuntimeException.
   */
  public static Node5 resolveFirst(Node5 current) {
    if (current == null)
      return null; 
    try {
      switch (current.getNodeType()) {
        case 4: {
          ParentNode body = ((DocumentNode)current.getParent()).findChild();
          if (body != null)
            return body.getFirstChild();
          return null;
        }
        case 3:
          return ((SimpleNode)current).getFirstChild();
      } 
      return current;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } 
  }
  
  @Override
  public final void handleIndex(int span) {
    Node5 current;
    switch (span) {
      case 5:
        // Span 5 moves the cursor to the start of the resolved node, and span 4 moves it to the
        // end of a type 3 node's parent; in both cases the cursor moves only when the node
        // changes.
        current = resolveFirst(current());
        if (current != current())
          this.position = NodeCursor3.forStart(current); 
        break;
      case 4:
        current = resolveNext(current());
        if (current != current())
          this.position = NodeCursor3.forEnd(current); 
        break;
    } 
    onStep(span);
  }
  
  public final Node5 current() {
    return (this.position != null) ? this.position.getNode() : null;
  }
  
  public final void reset() {
    this.position = null;
  }
  
  public static Node5 resolveNext(Node5 current) {
    return (current != null && current.getNodeType() == 3) ? current.getParent() : current;
  }
  
  public final boolean advance(boolean descend, boolean forward) {
    // A range with detached nodes, or an empty range, yields nothing.
    if (this.tree.hasDetached() || this.tree.isEmpty())
      return false; 
    if (this.position == null) {
      this.position = this.tree.getStart().duplicate();
      // With an open range start, the start position itself is returned if atEnd accepts it.
      if (this.tree.isStartOpen() && atEnd())
        return true; 
    } 
    // A position already past the range end stops iteration.
    if (canAdvanceIn(true))
      return false; 
    while (true) {
      Node5 marker = current();
      // Steps until the cursor is on a different node and not at a node's end, when moving
      // forward, and fails if a step fails or passes the range end; the outer loop repeats until
      // atEnd accepts the node.
      do {
        if (!this.position.advanceDetailed(null, true, descend, true, !forward, true, this))
          return false; 
        if (canAdvanceIn(forward))
          return false; 
      } while (forward && (this.position.isAtEnd() || current() == marker));
      if (atEnd())
        return true; 
    } 
  }
  
  /**
   * Returns true only on the range's end node: when the cursor is not also on an end-open start
   * node, or when it is at that node's end and children are wanted, or when it sits exactly at the
   * range end and children are not wanted.
   */
  public final boolean canAdvanceIn(boolean wantChildren) {
    if (!hasDocNext())
      return false; 
    if (!hasLocal() && !this.tree.isEndOpen())
      return true; 
    if (this.position.isAtEnd() && wantChildren)
      return true; 
    return (!wantChildren && this.position.isSamePosition(this.tree.getEnd()));
  }
  
  public NodeCursor2(NodeRange3 tree) {
    this(tree, false);
  }
  
  public boolean skip(Node5 n) {
    return false;
  }
  
  public final boolean advanceOne(boolean wantChildren) {
    return advance(wantChildren, true);
  }
  
  public final Node5 copyNode(Node5 node, Combiner handler, PairVisitor2 callback, boolean copyChildren, boolean clip) throws Exception {
    Node5 copy = testCopy(node, callback, copyChildren, clip, true);
    if (copy == null)
      return null; 
    // For a type 21 run, the start index applies only on the start node and the end index only on
    // the end node short of its end; with length 6 and start index 2, the length is 4, so
    // retainSubstring(2, 4) is used.
    if (node.getNodeType() == 21) {
      NodeCursor3 start = this.tree.getStart();
      NodeCursor3 end = this.tree.getEnd();
      TextRun6 run = (TextRun6)copy;
      int startOffset;
      if (hasLocal()) {
        startOffset = start.getIndex();
      } else {
        startOffset = 0;
      } 
      // a run cut by the range keeps only the text inside it
      int length = ((hasDocNext() && !end.isAtEnd()) ? end.getIndex() : run.getText().length()) - startOffset;
      if (length < run.getText().length())
        copy = run.retainSubstring(startOffset, length, !copyChildren); 
    } 
    return (handler != null) ? handler.combine(node, copy, clip, callback) : copy;
  }
  
  /**
   * When marker is true, nodes outside the range are dropped; without copyChildren the template
   * itself is returned rather than a clone.
   */
  public final Node5 testCopy(Node5 template, PairVisitor2 callback, boolean copyChildren, boolean clip, boolean marker) {
    if (marker && !isInside(template))
      return null; 
    if (skip(template))
      return null; 
    if (!copyChildren)
      return template; 
    // Children are range-checked only below the range's parent, or below a non-text marker node
    // whose non-transparent parent is that range parent.
    marker = false;
    // Clones without children; when clipping a composite node, the loop below adds back the
    // children that pass.
    Node5 clone = template.cloneNodeWithCallback(false, callback);
    if (clip && template.isComposite()) {
      ParentNode src = (ParentNode)template;
      ParentNode dst = (ParentNode)clone;
      if (this.tree.hasParent()) {
        Node5 midnode = this.tree.getParent();
        if (template == midnode || (NodeUtils2.isMarkerType(template) && 
          !NodeUtils2.isTextRunType(template) && template
          .getNonTransparentParent() == midnode))
          marker = true; 
      } 
      for (Node5 child = src.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
        Node5 copyChild = testCopy(child, callback, true, true, marker);
        if (copyChild != null)
          dst.addChildLast(copyChild); 
      } 
    } 
    return clone;
  }
  
  public NodeCursor2(NodeRange3 tree, boolean started) {
    this.tree = tree;
    this.started = started;
  }
  
  /**
   * Behavior 0 deep-copies with clipping; behavior 1 clones only type 21 runs, without clipping,
   * and returns other nodes as they are; any other value throws.
   */
  public final Node5 readBehavior(Combiner handler, int behavior) throws Exception {
    boolean copyChildren;
    if (behavior != 0) {
      if (behavior != 1)
        throw new IllegalArgumentException("Parameter name: behavior"); 
      copyChildren = (current().getNodeType() == 21);
    } else {
      copyChildren = true;
    } 
    boolean clip;
    if (behavior != 0) {
      if (behavior != 1)
        throw new IllegalArgumentException("Parameter name: behavior"); 
      clip = false;
    } else {
      clip = true;
    } 
    return copyNode(current(), handler, null, copyChildren, clip);
  }
  
  /**
   * Nodes count as inside when the range has no parent, or when the node is that parent itself.
   */
  public final boolean isInside(Node5 n) {
    if (this.tree.hasParent() && n != this.tree.getParent()) {
      // climb to the node directly below the range's parent
      while (true) {
        Node5 ancestor = n.getAncestorByType(5);
        // A node without a chain of type 5 ancestors reaching the range parent lies outside.
        if (ancestor == null)
          return false; 
        if (ancestor == this.tree.getParent())
          break; 
        n = ancestor;
      } 
      // A level 4 node directly under the parent is inside unless it is a text run.
      if (n.getNodeLevel() == 4)
        return !NodeUtils2.isTextRunType(n); 
      if (n.getNodeLevel() != 5)
        n = n.getAncestorByType(7); 
      if (n == null)
        return false; 
      // Climbs past parents at level 5 so the node's index is taken at the level the offsets refer
      // to.
      for (; n.getParent().getNodeLevel() == 5; n = n.getParent());
      boolean hasTextRun = NodeUtils2.isTextRunType(n);
      // A text run is replaced by its next significant sibling, and the end offset drops by one to
      // match.
      if (hasTextRun) {
        n = n.getNextSignificantSibling();
        if (n == null)
          return false; 
      } 
      int endIndex = this.tree.getEndOffset() - (hasTextRun ? 1 : 0);
      int index1 = n.getParent().indexOfChild(n);
      // Both offsets are inclusive; offsets 1 to 3 accept indexes 1, 2 and 3.
      return (index1 >= this.tree.getStartOffset() && index1 <= endIndex);
    } 
    return true;
  }
  
  /**
   * True when the cursor is on the same node as the range end; hasLocal checks against the range
   * start.
   */
  public final boolean hasDocNext() {
    return this.tree.getEnd().isSameNode(this.position);
  }
  
  public final boolean hasLocal() {
    return this.tree.getStart().isSameNode(this.position);
  }
  
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  public final boolean atBoundary() {
    return isInside(current());
  }
  
  public final boolean atEnd() {
    return (this.started || atBoundary());
  }
  
  public final NodeCursor3 getState() {
    return this.position;
  }
  
  public final NodeRange3 getTree() {
    return this.tree;
  }
  
  public final boolean advanceBoth() {
    return advance(true, true);
  }
  
  @Override
  public Object next() {
    // Reads the node only; moving the cursor is left to hasNext.
    return current();
  }
  
  @Override
  public boolean hasNext() {
    // Each call moves the cursor, so calling hasNext twice skips a node.
    return advance(true, true);
  }
}
