/*
 * Keeps an ordered list of StreamHandlers that is null while empty: it is created on the first add
 * and dropped when the last handler is removed. runChain passes a reader through the handlers in
 * order. A result with index 0 makes its getColor value the next reader, index 1 or 2 stops the
 * chain with that result, and any other index throws.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class HandlerChain2
{
  public ArrayList<StreamHandler> handlers;

  public boolean isEmpty()
  {
    return this.handlers == null;
  }
  public void applyAll(int scope) throws Exception
  {
    if (this.isEmpty()) { return; }
    for (StreamHandler hand : this.handlers)
    {
      hand.skipTo(scope);
    }
  }
  public ColorStop runChain(ContentNode2 reader, boolean toplevel) throws Exception
  {
    if (this.isEmpty()) { return null; }
    ColorStop result = null;
    for (StreamHandler hand : this.handlers)
    {
      result = hand.readSection(reader, toplevel);
      switch (result.getIndex())
      {
        case 0:
        {
          reader = result.getColor();
          continue;
        }
        case 1:
        case 2:
        {
          return result;
        }
        default: throw new IllegalStateException();
      }
    }
    // Reached only when every handler returned index 0; this is the last handler's result.
    return result;
  }
  public void addHandler(StreamHandler hand)
  {
    if (this.isEmpty())
    {
      this.handlers = new ArrayList<>();
    }
    ListUtils.addAndGetIndex(this.handlers, hand);
  }
  public void removeHandler(StreamHandler hand)
  {
    if (this.isEmpty()) { return; }
    this.handlers.remove(hand);
    if (this.handlers.size() == 0)
    {
      this.handlers = null;
    }
  }

  public void applyToAll(LayoutNode2 last, int first)
  {
    if (this.isEmpty()) { return; }
    for (StreamHandler hand : this.handlers)
    {
      hand.write(last, first);
    }
  }
}
