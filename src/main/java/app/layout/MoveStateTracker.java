/*
 * Tracks open range markers and move markers on a stack of levels. recordEvent and recordMove add
 * to the top level, creating one if the stack is empty. resolveEnd pops the marker matching an end
 * element. writeMarkers copies the newest open markers onto a run's attributes under local keys 12
 * to 15. Callers pair pushLevel with popLevel around nested content, so each nesting has its own
 * markers.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ReverseStack;

public final class MoveStateTracker
{
  public ReverseStack<MoveLevel> levels = new ReverseStack<>();

  public ItemVisitor handler;
  public int index;

  public MoveStateTracker(ItemVisitor handler, int index)
  {
    this.handler = handler;
    this.index = index;
  }

  public static boolean hasTag(Node5 s) {
    // Type 33 is looked up among the node's ancestors; writeMarkers uses this to decide where
    // flagged move markers apply.
    return s.getAncestorByType(33) != null;
  }

  public final void recordEvent(PropertyValue2 info) {
    if (levels.size() == 0)
      pushLevel();
    MoveLevel l = levels.peek();

    // Type 1 is recorded as a start, and any other type as an end.
    if (info.getType() == 1)
      l.addStart(info);
    else
      l.addEnd(info);
  }

  /**
   * Pops the marker opened for this end from the current level. A TypedCopy of type 0 pops
   * startMoves, any other type pops endMoves. A PropertyValue2 pops starts or ends. Returns null when
   * there is no level or the type is neither.
   */
  public final NamedType resolveEnd(NamedType end)
  {
    if (levels.size() == 0) {
      return null;
    }
    MoveLevel curLevel = levels.peek();

    TypedCopy startMove = ComponentLocator.castOrNull(end, TypedCopy.class);

    PropertyValue2 row = ComponentLocator.castOrNull(end, PropertyValue2.class);

    if (startMove != null) {
      MoveMarker element = startMove.getType() == 0 ? curLevel.popStartMove() : curLevel.popEndMove();

      startMove = element != null ? (TypedCopy)element.getElement() : null;
      // A missing start move is reported through the handler as warning 16777216 with this
      // tracker's index. With no handler the method returns null silently.
      if (startMove == null)
      {
        if (handler != null)
        {
          WarningInfo warn = new WarningInfo(16777216, index, "The start element of moved content is missed. End element will be ignored.");

          handler.visitItem(warn);
        }
      }
      return startMove;
    }
    if (row != null)
    {
      // Unlike the move stacks, these pops have no size check, so a matching start or end must
      // already have been recorded on this level.
      return row.getType() == 1 ? curLevel.popStart().getElement() : curLevel.popEnd().getElement();
    }

    return null;
  }

  public final void writeMarkers(TextProperties2 runAttributes, Node5 elem)
  {
    if (levels.size() == 0) {
      return;
    }
    MoveLevel curLevel = levels.peek();

    // Markers are only peeked here, so they stay attached to each following run until resolveEnd
    // pops them. Keys: 12 start, 14 end, 13 start move, 15 end move.
    MoveMarker marker = curLevel.peekStart();
    if (marker != null) {
      runAttributes.setLocal(12, (PropertyValue2)marker.getElement());
    }
    marker = curLevel.peekEnd();
    if (marker != null) {
      runAttributes.setLocal(14, (PropertyValue2)marker.getElement());
    }
    marker = curLevel.peekStartMove();
    // An unflagged move marker applies to every run; a flagged one applies only when the node has
    // a type-33 ancestor.
    if ((marker != null) && ((!marker.getFlag()) || (hasTag(elem))))
    {
      runAttributes.setLocal(13, (TypedCopy)marker.getElement());
    }
    marker = curLevel.peekEndMove();
    if ((marker != null) && ((!marker.getFlag()) || (hasTag(elem))))
    {
      runAttributes.setLocal(15, (TypedCopy)marker.getElement());
    }
  }

  public final void recordMove(TypedCopy processor, boolean marker) {
    if (levels.size() == 0)
      pushLevel();
    MoveLevel l = levels.peek();

    // Type 0 is recorded as a start move and any other type as an end move, with the flag kept for
    // writeMarkers.
    if (processor.getType() == 0)
      l.addStartMove(processor, marker);
    else
      l.addEndMove(processor, marker);
  }

  public final void popLevel() {
    // Any markers still open on the level are discarded with it.
    levels.pop();
  }

  public final void pushLevel() {
    levels.push(new MoveLevel((byte) 0));
  }

  public static final class MoveLevel
  {
    public ReverseStack<MoveMarker> starts;
    public ReverseStack<MoveMarker> ends;
    public ReverseStack<MoveMarker> startMoves;
    public ReverseStack<MoveMarker> endMoves;

    public MoveLevel()
    {
      starts = new ReverseStack<>();

      ends = new ReverseStack<>();

      startMoves = new ReverseStack<>();

      endMoves = new ReverseStack<>();
    }

    public final void addStart(PropertyValue2 info)
    {
      starts.push(new MoveMarker(info));
    }

    public final void addEnd(PropertyValue2 info) {
      ends.push(new MoveMarker(info));
    }

    public final void addStartMove(TypedCopy processor, boolean marker) {
      startMoves.push(new MoveMarker(processor, marker));
    }

    public final void addEndMove(TypedCopy processor, boolean marker) {
      endMoves.push(new MoveMarker(processor, marker));
    }

    public final MoveMarker peekStartMove() {
      if (startMoves.size() == 0) {
        return null;
      }
      return startMoves.peek();
    }

    public final MoveMarker popStartMove() {
      if (startMoves.size() == 0) {
        return null;
      }
      return startMoves.pop();
    }

    public final MoveMarker peekEndMove() {
      if (endMoves.size() == 0) {
        return null;
      }
      return endMoves.peek();
    }

    public final MoveMarker popEndMove() {
      if (endMoves.size() == 0) {
        return null;
      }
      return endMoves.pop();
    }

    public final MoveMarker peekStart()
    {
      if (starts.size() == 0) {
        return null;
      }
      return starts.peek();
    }

    public final MoveMarker popStart() {
      return starts.pop();
    }

    public final MoveMarker peekEnd() {
      if (ends.size() == 0) {
        return null;
      }
      return ends.peek();
    }

    public final MoveMarker popEnd() {
      return ends.pop();
    }

    /**
     * The byte argument is ignored; this builds the same empty level as the no-argument
     * constructor.
     */
    public MoveLevel(byte ignored) {
      this();
    }
  }

  public static final class MoveMarker
  {
    public boolean isFlagged;
    public NamedType element;

    public MoveMarker(NamedType element)
    {
      this(element, false);
    }

    public MoveMarker(NamedType element, boolean flag)
    {
      this.element = element;
      isFlagged = flag;
    }

    public final boolean getFlag() {
      return isFlagged;
    }

    public final NamedType getElement()
    {
      return element;
    }
  }
}
