/*
 * Gathers the named nodes of a selection, with the base collector given the codes 9 and 10, and
 * drops results whose names clash.
 */
package app.layout;

import app.core.Text2;
import java.util.ArrayList;

public final class DuplicateNameFilter extends IdFilteredCollector
{
  public DuplicateNameFilter(NodeRange3 selection)
  {
    super(selection, new int[]{9,10});
  }
  public static ArrayList<Node5> collect(NodeRange3 selection)
  {
    IdFilteredCollector op = new DuplicateNameFilter(selection);
    try{ return op.collectNodes(); }
    finally{  }
  }
  @Override
  public final boolean accept()
  {
    Node5 node;
    NamedItem name = (NamedItem)current();
    for(Node5 currentnode : getResults())
    {
      node = currentnode;
      // A match removes the earlier result and rejects the current node, so for names A, A, A the
      // second drops the first and the third is kept; returning at once ends the loop right after
      // the removal.
      if(Text2.equalsNullSafe(((NamedItem)node).getName(), name.getName()))
      {
        getResults().remove(node);
        return false;
      }
    }
    return true;
  }
}
