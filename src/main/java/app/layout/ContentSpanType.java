/*
 * A TypedValue4 whose type code is always 13.
 */
package app.layout;

public final class ContentSpanType extends TypedValue4 {

   public ContentSpanType() {}

   @Override
   public final int getType() {
      return 13;
   }
}
