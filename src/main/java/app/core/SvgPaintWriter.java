/*
 * Turns paint objects into SVG paint references and definitions. getPaintUrl returns a color
 * string for solid paints, or url(#id) for hatch, texture and gradient paints, taking each id from
 * one of three PaintResourceMap instances. writeAllPaints later walks those maps and emits
 * linearGradient and pattern elements through the shared TextWriter2. Hatch and texture patterns
 * both go through writePattern, which sizes the tile from the bitmap bytes and references an image
 * resource obtained from the SvgGraphics context. getOpacity is a standalone helper that derives a
 * 0..1 opacity from a paint.
 */
package app.core;

import java.util.Map;

public final class SvgPaintWriter extends ContextHolder
{
  public TextWriter2 xmlWriter;

  public SvgPaintWriter(SvgGraphics context, TextWriter2 xmlWriter)
  {
    super(context);
    this.xmlWriter = xmlWriter;
    
    // Each map gets a different name pattern with a {0} placeholder: one for gradients, one for
    // hatches and one for textures.
    this.gradients = new PaintResourceMap<GraphicsObject>(context, "gradient{0}");
    this.hatches = new PaintResourceMap<GraphicsObject>(context, "hatch{0}");
    this.textures = new PaintResourceMap<GraphicsObject>(context, "texture{0}");
  }

  /**
   * Type 0 paints yield their color alpha divided by 255, so alpha 128 gives about 0.502. Type 2
   * paints yield the blob's getMinValue. Null paints and every other type keep 1.0.
   */
  public static float getOpacity(GraphicsObject paint)
  {
    float result = 1.0f;
    
    if (paint != null)
    {
      switch (paint.getValue())
      {
        case 0:
          {
            float alpha = ((ValueHolder4)paint).getValue7().alpha() / 255.0f;
            result = alpha;
          }
          break;
        case 2:
          {
            ByteBlob texture = (ByteBlob)paint;
            result = (texture.getMinValue());
          }
          break;
      }
    }
    
    float minThreshold = 0.0f;
    float maxThreshold = 1.0f;
    // Out-of-range results are replaced by 1.0 rather than clamped to the nearest bound, so -0.2
    // becomes 1.0, not 0.0.
    if (result < minThreshold || result > maxThreshold)
    {
      result = maxThreshold;
    }
    return result;
  }

  public PaintResourceMap<GraphicsObject>  gradients;

  public PaintResourceMap<GraphicsObject>  hatches;

  public PaintResourceMap<GraphicsObject> textures;

  /**
   * Emits one element per entry the maps hold at this moment, in each map's iteration order:
   * gradients first, then hatch patterns, then texture patterns.
   */
  public final void writeAllPaints() throws Exception
  {
    for(Map.Entry<String, GraphicsObject> entrySet : this.gradients)
    {
      GraphicsObject paint = entrySet.getValue();
      String gradientId = entrySet.getKey();
      // Every gradient entry is cast to RectangleElement, so anything stored in gradients must be
      // that type or a ClassCastException is thrown.
      RectangleElement linearGradient = (RectangleElement)paint;
      xmlWriter.writeLabeled("linearGradient"); {

        xmlWriter.writeAttribute("id", gradientId);
          
        xmlWriter.writeAttribute("gradientUnits", "userSpaceOnUse");
        xmlWriter.writeAttribute("spreadMethod", "repeat");
        
        // Endpoints come from the bounds in user space, running from (x, y) to (right, bottom). A
        // 100 by 50 rectangle at (10, 20) runs from (10, 20) to (110, 70), and repeat continues
        // the ramp beyond that span.
        xmlWriter.writeAttribute("x1", ColorFormatter2.formatFloat(linearGradient.getBounds().getX(), true));
        xmlWriter.writeAttribute("y1", ColorFormatter2.formatFloat(linearGradient.getBounds().getY(), true));
        xmlWriter.writeAttribute("x2", ColorFormatter2.formatFloat(linearGradient.getBounds().getRight(), true));
        xmlWriter.writeAttribute("y2", ColorFormatter2.formatFloat(linearGradient.getBounds().getBottom(), true));
          
        if (linearGradient.getTransform() != null)
        {
          xmlWriter.writeAttribute("gradientTransform", ColorFormatter2.formatColor(
              linearGradient.getTransform(), false));
        }
          
        // Write stops.
        if (linearGradient.getChildren() == null)
        {
          // Without explicit children the gradient gets exactly two stops: the fill style at
          // offset 0 and the border style at offset 1.
          writeStop(linearGradient.getFillStyle(), 0.0f);
          writeStop(linearGradient.getBorderStyle(), 1.0f);
        }
        else
        {
          for (Stop stop : linearGradient.getChildren())
          {
            writeStop(stop.getType(), stop.getWeight());
          }
        }
      }
      xmlWriter.endElement();
    }

    for(Map.Entry<String, GraphicsObject> entrySet : this.hatches){
      GraphicsObject paint = entrySet.getValue();
      String hatchId = entrySet.getKey();
      GradientStop hatchIndex = (GradientStop)paint;
      // Hatch patterns take their bitmap from HatchPatternCache and get no patternTransform.
      writePattern(
          HatchPatternCache.getMask(hatchIndex),
          null,hatchId );
    }

    // Write texture/image brushes.
    for(Map.Entry<String, GraphicsObject> entrySet : this.textures){
      GraphicsObject paint = entrySet.getValue();
      String textureId = entrySet.getKey();
      ByteBlob brush;
      // Paint type 4 is flattened to a ByteBlob first, so both texture kinds are encoded the
      // same way.
      if (paint.getValue() == 4) {
    	  brush = BrushRenderer.flattenGraphic((Graphic)paint);
      }
      else {
    	  brush = (ByteBlob)paint;
      }
    	  
      // The image is closed in finally, so it is released even if encoding or writing the pattern
      // throws.
      BitmapImage image = new BitmapImage(brush);
      try
      {
        // The encoded image bytes become the pattern content, and the brush transform becomes its
        // patternTransform.
        writePattern(FormatDetector.encodePng(image), brush.getTransform().copy() , textureId );
      }
      finally
      {
        image.close();
      }
    }
  }

  /**
   * Null paints and unknown types give none, and type 0 returns the formatted color itself. Types
   * 1 to 4 return url(#id), with the id taken from hatches (1), textures (2 and 4) or gradients
   * (3), so both texture kinds share one map.
   */
  public final String getPaintUrl(GraphicsObject paint)
  {
    if (paint == null)
    {
      return "none";
    }

    String resourceName = null;
    switch (paint.getValue())
    {
      case 0:
        ValueHolder4 solidBrush = (ValueHolder4)paint;
        return ColorFormatter.format(solidBrush.getValue7());

      case 1:
    	resourceName = this.hatches.getId(paint);
    	break;
      case 2:
    	resourceName = this.textures.getId(paint);
        break;
      case 3:
    	resourceName = this.gradients.getId(paint);
    	break;
      case 4:
    	resourceName = this.textures.getId(paint);
    	break;
      default:
        return "none";
    }

    return Text2.format("url(#{0})", resourceName);
  }

  public final void writeStop(Color2 color, float offset)
  {
    xmlWriter.writeLabeled("stop");
    {
      xmlWriter.writeAttribute("offset", ColorFormatter2.formatFloat(offset, false));
      xmlWriter.writeAttribute("stop-color", ColorFormatter.format(color));
      float opacity = color.alpha() / 255.0f;
      // stop-opacity is written only for alpha below 255. Alpha 51 gives 0.2, while alpha 255
      // gives 1.0 and the attribute is left out.
      if (opacity < 1.0f && opacity >= 0.0f){
        xmlWriter.writeAttribute("stop-opacity", ColorFormatter2.formatFloat(opacity, false));
      }
    }
    xmlWriter.endElement();
  }

  /**
   * The tile starts at 0,0 and is exactly the width and height read from the bitmap bytes, so each
   * tile shows the image once. The use child links to whatever resource id decodeStream returns
   * for the same bytes.
   */
  public final void writePattern(byte[] bitmapBytes, AffineTransform matrix, String name)
      throws Exception
  {
    LayoutRect bitmapBounds = ImageFormats.readInfo(bitmapBytes);
    
    // Write pattern that holds the image element.
    xmlWriter.writeLabeled("pattern");
    {
        xmlWriter.writeAttribute("id", name);
        xmlWriter.writeAttribute("patternUnits", "userSpaceOnUse");
        xmlWriter.writeAttribute("patternContentUnits", "userSpaceOnUse");
        
        xmlWriter.writeAttribute("x", "0");
        xmlWriter.writeAttribute("y", "0");
        xmlWriter.writeAttribute("width", ColorFormatter2.formatFloat(bitmapBounds.getWidth(), false));
        xmlWriter.writeAttribute("height", ColorFormatter2.formatFloat(bitmapBounds.getHeight(), false));
        
        if (matrix != null)
        {
          xmlWriter.writeAttribute("patternTransform", ColorFormatter2.formatColor(matrix, true));
        }
        
        // Write image element.
        xmlWriter.writeLabeled("use");
        {
          String imageResourceId = this.getContext().decodeStream(bitmapBytes, null);
          xmlWriter.writeAttribute("xlink:href", Text2.format("#{0}", imageResourceId));
          xmlWriter.writeAttribute("width", ColorFormatter2.formatFloat(bitmapBounds.getWidth(), true));
          xmlWriter.writeAttribute("height", ColorFormatter2.formatFloat(bitmapBounds.getHeight(), true));
        }
        xmlWriter.endElement();
    }
    xmlWriter.endElement();
  }
}
