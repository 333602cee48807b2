/*
 * Takes a snapshot of the nodes in a ContentNode2's range 1 at construction and iterates them in
 * that order. compact swaps, in place, each node that still has a parent for its cloneNode(false)
 * copy.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList15 implements Iterable<Node5>
{
  public ArrayList<Node5> items = new ArrayList<>();

  public static ItemList15 of(ContentNode2 node)
  {
    return new ItemList15(node);
  }

  public ItemList15(ContentNode2 nd)
  {
    for (Node5 hd : nd.getRange(1))
    {
      ListUtils.addAndGetIndex(this.items, hd);
    }
  }

  // Replaces every item that is not yet a copy by a copy of itself.
  public void compact()
  {
    for (int j = 0; j < this.items.size(); j++)
    {
      Node5 current = this.items.get(j);
      // A node without a parent is kept as it is.
      if (current.getParent() == null)
      {
        continue;
      }
      Node5 neue = current.cloneNode(false);
      this.items.set(j, neue);
    }
  }

  @Override
  public Iterator<Node5> iterator()
  {
    return this.items.iterator();
  }
}
