package app.layout;

public final class Range2 {
   public AbstractParser owner;
   public Element2 start;
   public int          position;
   public Element2 end;



   /**
    * Clears owner on every call, including from the constructor, so a new range starts without
    * one.
    */
   public final void setRange(Element2 start,int position,Element2 end) {
      this.start = start;
      this.position = position;
      this.end = end;
      this.owner = null;
   }

   public final int getPosition() {
      return this.position;
   }

   public final Element2 getEnd() {
      return this.end;
   }

   public final Element2 getStart() {
      return this.start;
   }

   public Range2(Element2 start,int position,Element2 end) {
      this.setRange(start,position,end);
   }
}
