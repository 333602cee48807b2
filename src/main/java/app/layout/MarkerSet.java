/*
 * Groups up to three comment markers under one label: a master, a start and an end. attach fills
 * each slot once and links the marker back to this set through setRange. indexOf reports which
 * slot holds a given marker.
 */
package app.layout;

public final class MarkerSet {
   public String label;

   public CommentSpan master;
   public CommentSpan startMarker;
   public CommentSpan endMarker;

   public final String getLabel() {
      return this.label;
   }

   public final void setLabel(String value) {
      this.label = value;
   }

   /**
    * Compares by identity and checks master first, then start, then end. A marker held in more
    * than one slot reports the lowest number, and 0 means it is in none.
    */
   public final int indexOf(CommentSpan marker) {
      if (marker == this.master) {
         return 1;
      }
      if (marker == this.startMarker) {
         return 2;
      }
      if (marker == this.endMarker) {
         return 3;
      }
      return 0;
   }

   /**
    * markType uses the numbers indexOf returns: 1 master, 2 start, 3 end. A slot that is already
    * filled, or any other number, throws IllegalStateException before anything is assigned.
    */
   public final void attach(CommentSpan marker,final int markType ) {

      switch (markType) {
         case 1:
            if (this.master != null) {
               throw new IllegalStateException("Master value already initialized.");
            }
            this.master = marker;
            break;
         case 2:
            if (this.startMarker != null) {
               throw new IllegalStateException("Start value already initialized.");
            }
            this.startMarker = marker;
            break;
         case 3:
            if (this.endMarker != null) {
               throw new IllegalStateException("End value already initialized.");
            }
            this.endMarker = marker;
            break;
         default:
            throw new IllegalStateException("Unexpected marker type.");
      }
      marker.setRange(this);
   }

   public final CommentSpan getMaster() {
      return this.master;
   }

   public final CommentSpan getEndMarker() {
      return this.endMarker;
   }

   public final CommentSpan getStartMarker() {
      return this.startMarker;
   }
}
