package app.layout;

import app.core.FloatBits;
import app.core.UnitConverter2;

public final class SeriesNodeView extends AbstractParser {

  public LayoutNode5 node;
  
  public SeriesNodeView(LayoutNode5 node) {
    super(node.getDocument());
    this.node = node;
  }

  @Override
  public final LayoutNode9 resolveContainer(Parent parent) {
    // This view never builds nodes on demand; calling this always throws.
    throw new IllegalStateException();
  }
  
  @Override
  public final void setFirstChild(Parent child) {
    this.getContainer().setFirstChild(child);
  }

  @Override
  public final void setLastChild(Parent child) {
    this.getContainer().setLastChild(child);
  }
  
  /**
   * Makes the parts match the node chain and applies the packed point offsets to them.
   */
  public final void applyPointValues(long[] points) throws Exception {
    // The parts are made to match the node chain, then the offsets are applied. Each long holds y
    // as float bits in its low 32 bits and x in its high 32 bits, both converted to milli units.
    LayoutNode5 currentNode = this.node;
    ChildPart part = (ChildPart)this.getFirstChild();
    int pointIndex = 0;
    if (part == null) {
      this.getContainer().insertNode(null, null, currentNode.getShadingInfoCreate(), false);
      part = (ChildPart)this.getFirstChild();
    }
    
    // Only the side effect of creating the shading info is wanted; the result is discarded.
    currentNode.getShadingInfoCreate();
    
    while(1 == 1) {
      // Parts are walked through previousPart in step with the node chain. Where the chain is
      // longer than the parts, a part is inserted.
      if (currentNode.getNextNode() != null && part.previousPart == null) {
        this.getContainer().insertNode(part, null, currentNode.getNextNode().getShadingInfoCreate(), false);
      } else if (currentNode.getNextNode() == null) {
        break;
      }
      
      currentNode.getNextNode().getShadingInfoCreate();
      currentNode = currentNode.getNextNode();
      part = (ChildPart)part.previousPart;
    }
    
    // Parts beyond the last node are removed.
    while(part.previousPart != null) {
      this.getContainer().unlink(part.previousPart);
    }
    
    Parent pf2 = this.getContainer().getFirstChild();
    
    // Stops at the shorter of points and parts; any extra points are ignored.
    for(; pointIndex < points.length && pf2 != null; pf2 = pf2.previousPart) {
      int yPos = UnitConverter2.toMilli(Float.intBitsToFloat((int)points[pointIndex]));
      int xPos = UnitConverter2.toMilli(FloatBits.unpackHighFloat(points[pointIndex]));
      
      // Only parts whose offset or size changed are updated, and each change clears the dirty
      // flag so the runLoop below lays the view out again.
      if (yPos != pf2.measureOffset() || xPos != pf2.measureSize()) {
        pf2.setOffsetY(yPos);
        pf2.setOffsetX(xPos);
        pf2.applyAction(5);
        this.setDirty(false);
      }
      
      ++pointIndex;
    }
    
    this.runLoop(null);
  }
  
  public final LayoutNode5 getNode() {
    return this.node;
  }

  /**
   * A view without a story yet has nothing to lay out; TextBoxLayout packs such a view at once,
   * with no width or height measured.
   */
  public final boolean isPlaceholder() {
    return this.getContainer() == null;
  }

  /**
   * The part that holds the view's laid-out text, the first of the linked text box parts
   * (BorderPainter paints the borders inside it); null while the view has none.
   */
  public final LayoutNode9 getParentContainer() {
    Parent first = this.getFirstChild();
    return first instanceof LayoutNode9 ? (LayoutNode9) first : null;
  }

  /**
   * The view's single story (type 5, a LazyReferenceResolver from buildNode): its part chain holds
   * the text parts of the linked text boxes, so the view's own first/last child are the story's.
   */
  public final StoryNode getContainer() {
    return (StoryNode)this.getFirst();
  }

  /**
   * The drawing state the view is measured with. TextBoxLayout swaps its own state in while it
   * applies and measures the offsets, and puts the saved one back afterwards.
   */
  public DrawingState state;

  public final DrawingState getSavedState() {
    return this.state;
  }

  public final void setState(DrawingState state) {
    this.state = state;
  }

  @Override
  public final Parent getFirstChild() {
    return this.getContainer() == null ? null : this.getContainer().getFirstChild();
  }
  
  @Override
  public final Parent getLastChild() {
    return this.getContainer() == null ? null : this.getContainer().getLastChild();
  }
  
  @Override
  public final boolean isVisible() {
    return false;
  }

  @Override
  public final int getKind() {
    return 5;
  }
}
