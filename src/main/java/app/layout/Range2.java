/*
 * Holds a start span, a position and an end span. The constructor assigns them through setRange,
 * so both ways of setting a range also reset the owner.
 */
package app.layout;

public final class Range2 {
   public AbstractParser owner;
   public Span2 start;
   public int          position;
   public Span2 end;



   /**
    * Every call clears owner to null, so an owner has to be assigned again after the range is
    * changed.
    */
   public final void setRange(Span2 start,int position,Span2 end) {
      this.start = start;
      this.position = position;
      this.end = end;
      this.owner = null;
   }

   public final int getPosition() {
      return this.position;
   }

   public final Span2 getEnd() {
      return this.end;
   }

   public final Span2 getStart() {
      return this.start;
   }

   public Range2(Span2 start,int position,Span2 end) {
      this.setRange(start,position,end);
   }
}
