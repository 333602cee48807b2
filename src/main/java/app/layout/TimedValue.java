/*
 * Pairs a long timestamp with a float weight, both set by the only constructor.
 */
package app.layout;

public final class TimedValue {

   public long timestamp = 0L;

   public float weight;

   public TimedValue(long timestamp, float weight) {
      this.timestamp = timestamp;
      this.weight = weight;
   }

   public final float getWeight() {
      return this.weight;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
