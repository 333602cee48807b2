package app.layout;

public class MarkerSymbol extends Span2 {
   public int spacing = 0;

   /**
    * TabStop nodes are read through TabStop2. Any other node gives a blank marker.
    */
   public static MarkerSymbol createMarker(StructuredNode node) {
      if(node instanceof TabStop) {
         return TabStop2.readTabStop((TabStop)node);
      }

      return new MarkerSymbol();
   }

   @Override
   public final int getType() {
      return 12803;
   }

   @Override
   public final int getWeight() {
      return 1;
   }

   @Override
   public final void setSpacing(int spacing) {
      this.spacing = spacing;
   }

   @Override
   public final int getCount() {
      return this.spacing;
   }

   /**
    * Chooses between two private-use characters by whether a local format is set.
    */
   @Override
   public final String getText() {
      if(this.hasLocalFormat()) {
         return "\uf021";
      }

      return "\uf022";
   }

   @Override
   public final boolean isBlockLevel() throws Exception {
      return this.getEffectiveType() == 5121;
   }

   @Override
   public final boolean isRightAligned() {
      return this.properties != null && !this.properties.isRoot();
   }

   @Override
   public Span2 createCopy() throws Exception {
      Span2 result = new MarkerSymbol();
      result.setSpacing(this.spacing);
      this.copyStyleTo(result);
      return result;
   }

   @Override
   public final int computeAdjustment() throws Exception {
      // Grid spacing counts twice when right-aligned. For example, grid 10 and extra 3 give 23, or
      // 13 otherwise.
      return this.getGridSpacing() * (this.isRightAligned()?2:1) + this.getFormatRef().getOpacity();
   }

   public boolean isHighlighted() {
      return false;
   }

   /**
    * Set by the line breaker on a leader tab left at the end of a line.
    */
   public boolean trailing;

   public final boolean isTrailing() {
      return this.trailing;
   }

   public final void markTrailing() {
      this.trailing = true;
   }

   /** The leader of the stop the tab was last aligned to (0 none), set by TabStopLayout. */
   public int leader;

   public final void setLeader(int leader) {
      this.leader = leader;
   }

   /** True when the tab is drawn with a leader; the line breaker lets such a tab hang. */
   public final boolean isLeader() {
      return this.leader != 0;
   }

   /** True for a tab marker (span type 12803), the spans whose widths TabStopLayout keeps. */
   public final boolean isTab() {
      return this.getType() == 12803;
   }

   /**
    * The layout options of the line the marker was made for (NodeLayouter hands over its node's);
    * a marker that has them is right aligned unless they are a table cell's (isRoot).
    */
   public ShapeProperties4 properties;

   public final void setProperties(ShapeProperties4 properties) {
      this.properties = properties;
   }
}
