/*
 * Text drawing surface with a movable origin, a scale and a font size.
 */
package app.core;

public abstract interface TextCanvas {
   void setOriginX(double x);

   void setOriginY(double y);

   double getScale();

   void drawText(LayoutItem item, ValueMapper mapper, double x, double y, int flags);

   void setFontSize(int size);
}
