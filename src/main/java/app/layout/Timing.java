/*
 * Layout node for a document part that carries packed x and y offsets in startTime and a merge
 * index. render sends an end event, the part's tail chain, timing segments for the trailing and
 * then the leading edge, and a page event. The position getters subtract the packed offsets from
 * the element's preferred size and scale by 1000.
 */
package app.layout;

import app.core.Rectangle;

public final class Timing extends LayoutNode3 {
  // Low 32 bits hold the x offset, high 32 bits the y offset.
  public long startTime = 0;
  public int offset;

   public Timing(Parent cell,long startTime,int mergeIndex) {
       super(cell);
       this.startTime =startTime;
       this.offset =mergeIndex;
   }

   /**
    * Wraps param in a new node placed at y = d / 1000, so d 2500 gives 2.5. The node's onFrame and
    * onField events surround the rendering of param's tail chain.
    */
   public static void writeSegment(Listener stream, LayoutNode9 param,int d) throws Exception {
      LayoutNode3 obj = new LayoutNode3(param);
      obj.setY( d / 1000.0f);
      stream.onFrame( obj);
      LayoutNode3.renderChain( stream, param.getTail());
      stream.onField( obj);
   }

   /**
    * A null or empty node writes nothing. Segments are stacked downward: the primary at the
    * preferred height, the node itself after the primary's measured size, and the secondary after
    * the node's measured size. Heights 1000, 200 and 300 give y values 1.0, 1.2 and 1.5.
    */
   public static void writeTiming(Listener stream, DrawingNode obj) throws Exception {

         if ( obj == null) {
            return;
         }

         if ( obj.isEmpty() ) {
            return;
         }

         writeSegment( stream, obj.getPrimary(), obj.getPreferredHeight());
         writeSegment( stream, obj, obj.getPreferredHeight() + obj.getPrimary().measureSize());

         if ( obj.getSecondary() != null ) {
            final VmlDelegatingShape or = obj.getSecondary();
            or.getOwner();

            // The secondary segment is written only when its owner node has a linked node and the
            // owner's first child shares a parent container with that linked node's tail.
            if ( (or.getOwnerNode().linkedNode == null) || (or.getOwnerNode().getFirstChild().getParentContainer() != ((LayoutNode9)or.getOwnerNode().linkedNode).getTail().getParentContainer()) ) {
               return;
            }

            writeSegment( stream, obj.getSecondary(), obj.getPreferredHeight() + obj.getPrimary().measureSize() + obj.getMeasuredSize());
         }
   }


   @Override
   public final void render(Listener stream) throws Exception {
      final DocumentPart cell = (DocumentPart)this.element;
      stream.onEnd( this);
      LayoutNode3.renderChain( stream, cell.getTail());
      writeTiming( stream, cell.getTrailingEdge());
      writeTiming( stream, cell.getLeadingEdge());
      stream.onPage( this);
   }

   @Override
   public final float getX() {
      int elementWidth = this.element.getPreferredWidth();
      // Casting the long to int keeps its low 32 bits, the x offset. A preferred width of 5000
      // with an x offset of 1500 gives 3.5.
      return (elementWidth - (int)this.startTime) / 1000.0f;
   }

   @Override
   public final float getY() throws Exception {
      return this.getEndOffset() / 1000.0f;
   }

   public final Rectangle bounds(FloatBox anchor) throws Exception {
      Rectangle prev = anchor.getCachedResult().getBounds();
      // Shifts the anchor's cached bounds left by the x offset (low half) and up by the y offset
      // (high half), keeping the width and height.
      return new Rectangle(prev.getX() - (int)this.startTime, prev.getY() - (int)(this.startTime >> 32), prev.getWidth(), prev.getHeight());
   }

   public final int getEndOffset() throws Exception {
         // Shifting right by 32 takes the high half of startTime, the y offset, which is
         // subtracted from the preferred height.
         return this.element.getPreferredHeight() - (int)(this.startTime >> 32);
   }

   public final int getOffset() {
      return this.offset;
   }

   public final int getDelay() throws Exception {
      final DocumentPart cell = (DocumentPart)this.element;

      // Applies only to a part that is not first in its group, is visible, and whose grid shading
      // reports a fixed width. Every other part gets Integer.MIN_VALUE.
      if (!cell.isFirstOfGroup() && cell.isVisible() && ((CellStyle2)((GridSection)cell.getLayout()).getShading()).isFixedWidth()) {
         int position = this.element.getPreferredWidth() - (int)this.startTime;
         // Half the border width stored at the next part's index, with integer division, so 7
         // gives 3.
         int halfBorder = ((CellStyle2)((GridSection)cell.getLayout()).getShading()).getBorderWidths()[((DocumentPart)cell.nextPart).indexInParent()] / 2;

         // Reversed parts move forward by the element's measured offset plus the half border, and
         // other parts move back by the half border.
         if ( cell.isReversed() ) {
            return position + this.element.measureOffset() + halfBorder;
         }
         return position - halfBorder;
      }

      return Integer.MIN_VALUE;
   }
}
