/*
 * Steps a NodeCursor3 through a NodeRange3. reset clears the position, and each advance moves it
 * one step until it reaches the selection end.
 */
package app.layout;

public final class ResultCursor
{
  public NodeCursor3 current;
  public NodeRange3 selection;
  
  public ResultCursor(NodeRange3 selection)
  {
    this.selection = selection;
  }
  
  public final void reset()
  {
    current = null;
  }
  
  /*
   * Moves the cursor to the next position inside the selection; false when there is none.
   */
  public final boolean advance(boolean findBackward)
  {
    if ((selection.hasDetached()) || (selection.isEmpty()))
    {
      return false;
    }
    
    // The first call starts from a duplicate of the selection start and returns true at once when
    // the start is open.
    if (current == null)
    {
      current = selection.getStart().duplicate();
      
      if (selection.isStartOpen())
      {
        return true;
      }
    }
    

    if (isCurrentValid())
    {
      return false;
    }
    
    boolean moved = current.advance(null, true, true, true, !findBackward, true);
    

    // If the step stops at the end of a level before reaching the selection end, one more step is
    // taken.
    if ((moved) && (!isCurrentValid()) && (current.isAtEndOfLevel()))
    {
      moved = current.advance(null, true, true, true, !findBackward, true);
    }
    
    if (!moved)
    {
      return false;
    }
    

    if (!isCurrentValid())
    {
      return true;
    }
    
    // At the selection end, advance returns true only when the cursor is at the end of a composite
    // node.
    if ((current.isAtEnd()) && (current.getNode().isComposite()))
    {
      return true;
    }
    
    return false;
  }
  
  public final boolean isCurrentValid()
  {
    return selection.getEnd().isSamePosition(current);
  }
  
  public final NodeCursor3 getCurrent()
  {
    return current;
  }
}
