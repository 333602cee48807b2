/*
 * Models a float rectangle as left, top, width and height in public mutable fields, with helpers
 * for edges, centres, containment, overlap, union, intersection and inflation. Position and size
 * can be packed into two longs through PointPacker and FloatBits and rebuilt from them, with x and
 * width read back from the low 32 bits. Static helpers return new instances, while inflateInPlace
 * changes the receiver.
 */
package app.core;

public final class Rect2 {

   public float x;
   public float y;
   public float width;
   public float height;

   /**
    * Shared empty instance. Its fields are public, so changing it would affect
    * every holder.
    */
   public static final Rect2 EMPTY = new Rect2(0, 0, 0, 0);

   public static Rect2 fromIntRect(Rectangle rect) {
      return new Rect2(
         rect.getX(),
         rect.getY(),
         rect.getWidth(),
         rect.getHeight()
      );
   }

   public static Rect2 fromCorners(float left, float top, float right, float bottom) {
      // Right and bottom become sizes, so fromCorners(2, 3, 10, 8) gives x 2, y 3, width 8, height
      // 5; reversed corners give negative sizes.
      return new Rect2(left, top, right - left, bottom - top);
   }

   public float getLeft() {
      return this.x;
   }

   public float getTop() {
      return this.y;
   }

   public float getWidth() {
      return this.width;
   }

   public float getHeight() {
      return this.height;
   }

   public long getPositionBits() {
      return PointPacker.packFloats(this.x, this.y);
   }

   public long getSizeBits() {
      return FloatBits.packFloats(this.width, this.height);
   }

   public float getX() { return this.x; }
   public float getY() { return this.y; }

   public float getRight() {
      return this.x + this.width;
   }

   public float getBottom() {
      return this.y + this.height;
   }

   public float getCenterX() {
      return this.x + this.width / 2.0F;
   }

   public float getCenterY() {
      return this.y + this.height / 2.0F;
   }

   public boolean isEmpty() {
      // Zero or negative sizes count as empty, but a NaN size fails both tests and is not empty.
      return this.width <= 0 || this.height <= 0;
   }

   @Override
   public int hashCode() {
      // Each float is truncated to a long before mixing, so 1.2 and 1.7 hash alike; this stays
      // consistent with equals, since equal values truncate the same way.
      return
               (int)                  ((long)                     this.x
              ^ (((long) this.y << 13) | ((long) this.y >> 19))
              ^ (((long) this.width << 26) | ((long) this.width >> 6))
              ^ (((long) this.height << 7) | ((long) this.height >> 25))
              );
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof Rect2 && areEqual(this, (Rect2) obj);
   }

   public static boolean areEqual(Rect2 rect1, Rect2 rect2) {
      // The same-reference test comes first, so an instance with NaN fields still equals itself
      // even though its field comparisons would fail.
      if (rect1 == rect2) {
         return true;
      }
      if (rect1 == null || rect2 == null) {
         return false;
      }
      return rect1.x == rect2.x && rect1.y == rect2.y && rect1.width== rect2.width && rect1.height== rect2.height;
   }

   public boolean containsPacked(long pos) {
      // x is read from the low 32 bits of the packed position and y through PointPacker; the test
      // includes the left and top edges and excludes the right and bottom.
      float xx = Float.intBitsToFloat((int) pos);
      float yy = PointPacker.unpackY(pos);
      return this.x <= xx && xx < this.x + width && this.y <= yy && yy < this.y + height;
   }

   public boolean containsRect(Rect2 testRect) {
      // Unlike containsPacked, every edge is inclusive, so a rectangle contains itself.
      return this.x <= testRect.x && testRect.x + testRect.width <= this.x + width &&
                 this.y <= testRect.y && testRect.y + testRect.height <= this.y + height;
   }

   public boolean intersects(Rect2 cmp) {
      // Strict comparisons mean rectangles that only touch do not intersect: {0,0,10,10} and
      // {10,0,5,5} fail on 10 < 10.
      return cmp.x < this.x + this.width  && this.x < cmp.x + cmp.width &&
            cmp.y < this.y + this.height && this.y < cmp.y + cmp.height;
   }

   public void inflateInPlace(float dx, float dy) {
      this.x -= dx;
      this.y -= dy;
      // Each side moves out by dx or dy, so the size grows by twice that amount; negative amounts
      // shrink it and can make the size negative.
      this.width += 2 * dx;
      this.height += 2 * dy;
   }

   public static Rect2 inflate(Rect2 rect, float dx, float dy) {
      return new Rect2(rect.x - dx, rect.y - dy, rect.width + 2 * dx, rect.height + 2 * dy);
   }

   public static Rect2 union(Rect2 rect1, Rect2 rect2) {
      // Empty inputs are not skipped, so a zero-size rectangle at the origin combined with
      // {5,5,1,1} gives {0,0,6,6}.
      return fromCorners(
         Math.min(rect1.x, rect2.x),
         Math.min(rect1.y, rect2.y),
         Math.max(rect1.getRight(), rect2.getRight()),
         Math.max(rect1.getBottom(), rect2.getBottom())
      );
   }

   public static Rect2 intersection(Rect2 rect1, Rect2 rect2) {
      float left = Math.max(rect1.x, rect2.x);
      float top = Math.max(rect1.y, rect2.y);
      float right = Math.min(rect1.getRight(), rect2.getRight());
      float bottom = Math.min(rect1.getBottom(), rect2.getBottom());

      // The >= test keeps touching rectangles, so {0,0,10,10} and {10,0,5,5} give {10,0,0,5}, even
      // though intersects returns false for them.
      if (right >= left && bottom >= top) {
         return fromCorners(left, top, right, bottom);
      }
      // Without overlap a new zero rectangle is returned rather than EMPTY, so the caller may
      // change it without affecting other holders.
      return new Rect2();
   }

   public Rect2() {
      this.x = 0.0F;
      this.y = 0.0F;
      this.width = 0.0F;
      this.height = 0.0F;
   }

   public Rect2(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public Rect2(long xy, long wh) {
      // This is the inverse of getPositionBits and getSizeBits: x and width come from the low 32
      // bits, while y and height come back through the packer helpers.
      this.x = Float.intBitsToFloat((int) xy);
      this.y = PointPacker.unpackY(xy);
      this.width = Float.intBitsToFloat((int) wh);
      this.height = FloatBits.unpackHighFloat(wh);
   }

   @Override
    public String toString() {
      return "{X="+this.x+",Y="+this.y+",Width="+this.width+",Height="+this.height+"}";
   }

   public Rectangle toIntRect() {
      // Each field is truncated toward zero on its own, so x 1.7 with width 1.7 becomes x 1 and
      // width 1, although the float right edge is 3.4.
      return new Rectangle(
         (int) this.x,
         (int) this.y,
         (int) this.width,
         (int) this.height
      );
   }

}
