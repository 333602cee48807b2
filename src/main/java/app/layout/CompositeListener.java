/*
 * Passes each pair visit on to every registered PairVisitor, in the order they were added. The
 * Node5 and NodeRange3 overloads loop over the same listener list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class CompositeListener implements PairVisitor
{
  public ArrayList<PairVisitor> listeners;

  @Override
  public final void visitPair(Node5 first, Node5 second) {
    for(PairVisitor l : this.listeners) {
      l.visitPair( first, second);
    }
  }

  public final void addListener(PairVisitor l) {
    ListUtils.addAndGetIndex(this.listeners, l);
  }

  public CompositeListener()
  {
    this.listeners = new ArrayList<>();
  }

  @Override
  public final void visitPair(NodeRange3 first, NodeRange3 second) throws Exception
  {
    // An exception from one listener ends the loop, so the listeners after it are not called for
    // that pair.
    for(PairVisitor l : this.listeners) {
      l.visitPair( first, second);
    }
  }
}
