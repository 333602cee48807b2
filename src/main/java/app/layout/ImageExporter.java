/*
 * Renders a graphics node to encoded image bytes. It scales a copy of the node, measures the drawn
 * bounds, and shifts the copy so those bounds start at the origin. It then paints the copy onto a
 * bitmap filled with a colour and saves the bitmap in format 6. layoutOptions serves as the
 * resolution for both the pixel conversion and the bitmap, fileOptions is the fill colour, and
 * backgroundColor is the scale ratio.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.ContentRenderer;
import app.core.FilterStream;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.Rect2;
import app.core.ScaleTransformVisitor;
import app.core.AffineTransform;
import app.core.StreamUtils2;
import app.core.SymbolCanvas;
import app.core.UnitConverter2;

public final class ImageExporter {
  /**
   * This method owns the renderer and finishes it even when rendering throws; renderImage leaves
   * its renderer to the caller.
   */
  public static byte[] renderToBytes(GraphicsState6 image, float layoutOptions, Color2 fileOptions, int backgroundColor, FilterStream font) throws Exception {
    GraphicsRenderer renderer = new GraphicsRenderer(font);
    try {
      return renderImage(image, layoutOptions, fileOptions, backgroundColor, renderer);
    } finally {
      renderer.finish();
    } 
  }
  
  public static byte[] renderImage(GraphicsState6 image, float layoutOptions, Color2 fileOptions, int backgroundColor, GraphicsRenderer font) throws Exception {
    GraphicsState6 copy = (GraphicsState6)image.copy();
    (new ScaleTransformVisitor()).applyScaleRatio(copy, backgroundColor, 1);
    ContentRenderer renderer = new ContentRenderer();
    Rect2 bounds = renderer.renderContent(copy);
    int width = UnitConverter2.ptsToPixels(bounds.getWidth(), layoutOptions);
    int height = UnitConverter2.ptsToPixels(bounds.getHeight(), layoutOptions);
    // Bounds smaller than one pixel on either side give null instead of an image.
    if (width == 0 || height == 0)
      return null; 
    if (copy.getTransform() == null)
      copy.setTransform(new AffineTransform()); 
    // Shifts drawing so the bounds' top-left lands at pixel 0,0; bounds at x=10, y=20 are
    // translated by -10, -20.
    copy.getTransform().translateWith(-bounds.getX(), -bounds.getY(), 1);
    BitmapImage bitmap = new BitmapImage(width, height, layoutOptions, layoutOptions);
    try {
      SymbolCanvas canvas = new SymbolCanvas(bitmap);
      try {
        // The whole bitmap is painted with fileOptions before the node is drawn over it.
        canvas.fillRect(fileOptions, bitmap.getWidth3(), bitmap.getHeight3());
        canvas.applyDefaultFilter();
        font.renderNode(copy, canvas.getCanvas());
      } finally {
        canvas.releaseCanvas();
      } 
      ByteBuffer2 output = new ByteBuffer2();
      try {
        // The nested finally blocks release the canvas, then the output stream, then the bitmap,
        // whether or not saving succeeds.
        bitmap.saveFormat(output, 6);
        return StreamUtils2.toByteArray(output);
      } finally {
        output.close();
      } 
    } finally {
      bitmap.close();
    } 
  }
}
