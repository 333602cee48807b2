/*
 * Holds a horizontal and a vertical float, set by the constructor and read through two getters.
 */
package app.layout;

public final class Vector2F {

   public float horizontal;
   public float vertical;

   public Vector2F(float horizontal, float vertical) {
      this.horizontal = horizontal;
      this.vertical = vertical;
   }

   public final float getHorizontal() {
      return this.horizontal;
   }

   public final float getVertical() {
      return this.vertical;
   }
}
