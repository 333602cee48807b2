package app.layout;

/**
 * The level is set at construction and through setLevel. Enabled, visible and pinned start false.
 */
public abstract class AbstractElement extends CharRun {
   public int level;
   public boolean enabled;
   public boolean visible;
   public boolean pinned;

   public AbstractElement(Document3 document, char character, TextProperties2 properties, int level) {
      super(document, character, properties);
      this.level = level;
   }

   /**
    * Builds the element from the start, middle and end markers that FieldStructure parses from
    * this run.
    */
   public ContentNode2 computeBounds() {
      FieldStructure structure = FieldStructure.parse(this);
      DataRecord2 start = structure.getStartMarker();
      HandleNode middle = structure.getMiddleMarker();
      SegmentNode end = structure.getEndMarker();
      return ElementFactory4.createElement(start, middle, end);
   }

   public int getLevel() {
      return this.level;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final void setPinned(boolean pinned) {
      this.pinned = pinned;
   }

   public final boolean isPinned() {
      return this.pinned;
   }

   /** The update state of the marker; FieldNode.updateRange sets 4 while the field's result is rebuilt. */
   public int state;

   public final void setState(int state) {
      this.state = state;
   }

   /** True once the marker has been taken out of its paragraph (it has no parent any more). */
   public final boolean isRemoved() {
      return getParent() == null;
   }
}
