/*
 * Abstract base for a positioned shape holding a rectangle, a float offset and child spacing
 * metrics. Subclasses decide how children attach, where they sit and how copies are made. shift
 * keeps the offset, the rectangle and the children in step by adding the same delta to each.
 */
package app.layout;

import app.core.FloatBits;
import app.core.PointPacker;
import app.core.Rect2;
import java.util.ArrayList;

public abstract class ShapeBase2 {
   public Rect2 position;
   public float offset;
   public ArrayList<SpacingMetrics> children = new ArrayList<>();

   public ShapeBase2(long bits) {
      this.position = new Rect2(bits, 0L);
      // The offset starts as the low 32 bits of the same long, read as a float.
      this.offset = Float.intBitsToFloat((int)bits);
   }

   public abstract void attachChild(SpacingMetrics child);

   public abstract Rect2 getChildPosition(SpacingMetrics child);

   public abstract ShapeBase2 copyWith(boolean flag, float amount);

   public final ArrayList<SpacingMetrics> getChildren() {
      return this.children;
   }

   public final void setOffset(float offset) {
      this.offset = offset;
   }

   public final void shift(float delta) {
      this.offset += delta;
      long packed = FloatBits.packFloats(delta, 0.0F);
      // The delta is packed with a zero second component and added to the rectangle's position
      // bits, and the size bits stay as they are.
      this.position = new Rect2(PointPacker.addPoints(this.position.getPositionBits(), packed), this.position.getSizeBits());

      for (SpacingMetrics child : this.children) {
         // Each child's packed extra point moves by the same delta, so children stay lined up with
         // the parent after a shift.
         long moved = PointPacker.addPoints(child.getExtra(), packed);
         child.setExtra(moved);
      }

   }

   public final void setPosition(Rect2 position) {
      this.position = position;
   }

   public final float getOffset() {
      return this.offset;
   }

   public final Rect2 getPosition() {
      return this.position;
   }
}
