/*
 * Holds three flags, an index, an id array and a weight array, storing the arrays as passed; all
 * fields are public and writable.
 */
package app.layout;

public final class PropertyBlock {

   public boolean enabled;

   public boolean visible;

   public boolean readOnly;

   public int index;

   public long[] ids;

   public float[] weights;

   public PropertyBlock(boolean enabled, boolean visible, boolean readOnly, int index, long[] ids, float[] weights) {
      this.enabled = enabled;
      this.visible = visible;
      this.readOnly = readOnly;
      this.index = index;
      this.ids = ids;
      this.weights = weights;
   }

   public static PropertyBlock empty() {
      // Every flag is false, the index is 0 and both arrays are null, so getIds and getWeights can
      // return null.
      return new PropertyBlock(false, false, false, 0, null, null);
   }

   public final float[] getWeights() {
      return this.weights;
   }

   public final long[] getIds() {
      return this.ids;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }
}
