/*
 * Holds a frame's width, height, depth and timestamp in public mutable fields, all set together by
 * the constructor and read back through plain getters.
 */
package app.core;

public final class FrameInfo {
   public int width;
   public int height;
   public int depth;
   public long timestamp;

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public int getDepth() {
      return this.depth;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public FrameInfo(int width, int height, int depth, long timestamp) {
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.timestamp = timestamp;
   }
}
