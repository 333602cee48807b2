/*
 * Abstract contract for building a graphics state from packed points and colors, and for rendering
 * an indexed entry from a font reader.
 */
package app.core;

public abstract class GlyphBuilder{
   public abstract GraphicsState6 build(long[] points, Color2[] colors) throws Exception;

   public abstract void render(FontDataReader reader, int index) throws Exception;
}
