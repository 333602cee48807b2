/*
 * Wraps an Android Canvas over a bitmap and provides DPI tracking, draw filters and rectangle
 * fills, plus static helpers for text. drawText first rewrites text in the Wingdings, Wingdings 2,
 * Wingdings 3, Webdings and Symbol families through fixed code point maps. It then picks one of
 * three ways to draw: code point by code point, directly, or under a counter-scaled canvas with an
 * enlarged text size. hasGlyphs checks whether a paint can render a string.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;

import java.io.Closeable;
import java.util.Iterator;

public final class Surface
  implements Closeable
{
  public Canvas canvas;
  public BitmapHolder context;
  /**
   * The last DPI the canvas was scaled for; getCanvas compares these with the holder's current
   * values.
   */
  public float dpiY = 96.0F;
  public float dpiX = 96.0F;
  public static final TypefaceLoader placeholder = new TypefaceLoader();
  public static CharMap wingdingsMap = new CharMap();
  public static CharMap wingdings2Map;
  public static CharMap wingdings3Map;
  public static CharMap webdingsMap;
  public static CharMap symbolMap;
  
  public Surface(BitmapHolder paramBitmapHolder)
  {
    this(paramBitmapHolder.getBitmap());
    this.context = paramBitmapHolder;
  }
  
  public Surface(Bitmap paramBitmap)
  {
    this.canvas = new Canvas(paramBitmap);
  }
  
  public static String mapSymbols(String paramString, CharMap paramCharMap)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0; i < arrayOfChar.length; i += Character.charCount(Character.codePointAt(arrayOfChar, i)))
    {
      int j = Character.codePointAt(arrayOfChar, i);
      if (!Character.isValidCodePoint(j))
      {
        localStringBuilder.append(arrayOfChar[i]);
      }
      else
      {
        // Code points absent from the map, and the map's no-entry value itself, pass through
        // unchanged.
        if (!CharMap.isNoEntry(j))
        {
          int k = paramCharMap.get(j);
          if (!CharMap.isNoEntry(k)) {
            j = k;
          }
        }
        localStringBuilder.append(Character.toChars(j));
      }
    }
    return localStringBuilder.toString();
  }
  
  public static void warmUp() {}
  
  public final void applyDefaultFilter()
  {
    enableAntiAlias();
  }
  
  public final Canvas getCanvas()
  {
    float yDpi;
    float xDpi;
    if ((this.canvas != null) && (this.context != null))
    {
      yDpi = this.context.getYDpi();
      xDpi = this.context.getXDpi();
      // The scale is relative to the previous DPI and accumulates on the canvas: going from 96 to
      // 192 scales by 2, and a later return to 96 scales by 0.5. A Surface built from a bare
      // Bitmap has no holder and never rescales.
      if ((yDpi != this.dpiY) || (xDpi != this.dpiX))
      {
        this.canvas.scale(xDpi / this.dpiX, yDpi / this.dpiY);
        this.dpiY = yDpi;
        this.dpiX = xDpi;
      }
    }
    return this.canvas;
  }
  
  public final void enableAntiAlias()
  {
    // Android's PaintFlagsDrawFilter(clear, set) clears nothing here and sets
    // Paint.ANTI_ALIAS_FLAG; enableSmoothing also sets FILTER_BITMAP_FLAG.
    this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 1));
  }
  
  public final void enableSmoothing()
  {
    this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
  }
  
  public final void scaleCanvas(float scale)
  {
    this.canvas.scale(scale, scale);
  }
  
  public static void drawText(Canvas paramCanvas, Paint paint, TextItem item, float x, float y)
  {
    String str = item.getDisplayText();
    if (!StringUtils.hasText(str)) {
      return;
    }
    String fontFamily = item.getFont().getFont().getFamilyName();
    if ("Wingdings".equals(fontFamily)) {
      str = mapSymbols(str, wingdingsMap);
    } else if ("Wingdings 2".equals(fontFamily)) {
      str = mapSymbols(str, wingdings2Map);
    } else if ("Wingdings 3".equals(fontFamily)) {
      str = mapSymbols(str, wingdings3Map);
    } else if ("Webdings".equals(fontFamily)) {
      str = mapSymbols(str, webdingsMap);
    } else if ("Symbol".equals(fontFamily)) {
      str = mapSymbols(str, symbolMap);
    }
    String familyName = item.getFont().getFont().getFamilyName();
    String text = item.getDisplayText();
    int index;
    // Applies to Times New Roman text whose character after the first 'W' is lowercase. Without a
    // 'W', indexOf gives -1, so the first character is the one tested.
    boolean perCodePoint = (familyName.startsWith("Times New Roman")) && (!Text2.isNullOrEmpty(text)) && ((index = text.indexOf('W')) <= text.length() - 2) && (Character.isLowerCase(text.charAt(index + 1)));
    if (perCodePoint)
    {
      // This path draws the item's display text rather than the symbol-mapped string, advancing x
      // by the font's advance for each code point.
      String displayText = item.getDisplayText();
      if (!Text2.isNullOrEmpty(displayText)) {
        for (Integer codePoint : new CodePointIterator(displayText))
        {
          int i = codePoint.intValue();
          char[] arrayOfChar = Character.toChars(i);
          paramCanvas.drawText(arrayOfChar, 0, arrayOfChar.length, x, y, paint);
          x += item.getFont().getAdvance(i);
        }
      }
      return;
    }
    boolean drawDirect = Build.VERSION.SDK_INT < 14;
    if (!drawDirect)
    {
      // Text is drawn as is unless the canvas scale is outside the usual range
      MatrixUtils matrix = new MatrixUtils(paramCanvas.getMatrix());
      float scaleX = Math.abs(matrix.getScaleX());
      float scaleY = Math.abs(matrix.getScaleY());
      // The scaled path is taken only when both absolute scales are nonzero, above 1e-05 and
      // outside (0.1, 3]; any other matrix, or an SDK below 14, draws directly.
      drawDirect = !((Float.compare(scaleX, 0.0F) != 0) && (Float.compare(scaleY, 0.0F) != 0) && (!((scaleX > 0.1F) && (scaleX <= 3.0F))) && (!((scaleY > 0.1F) && (scaleY <= 3.0F))) && (!(scaleX <= 1e-05)) && (!(scaleY <= 1e-05)));
    }
    if (drawDirect)
    {
      paramCanvas.drawText(str, x, y, paint);
      return;
    }
    MatrixUtils matrix = new MatrixUtils(paramCanvas.getMatrix());
    float scaleX = matrix.getScaleX();
    float scaleY = matrix.getScaleY();
    // Example: a canvas scale of 5 gives inverseScale 0.2, so the net scale is 1 while the text
    // size and coordinates are multiplied by 5, landing where the direct call would. A negative
    // scale flips the sign of the matching coordinate.
    float scale = Math.max(scaleX, scaleY);
    if (Float.compare(scale, 0.0F) == 0) {
      scale = 1.0F;
    }
    float inverseScale = 1.0F / Math.abs(scale);
    // save and restore keep the counter-scale local to this call.
    paramCanvas.save();
    paramCanvas.scale(inverseScale, inverseScale);
    Paint scaledPaint = new Paint(paint);
    scaledPaint.setTextSize(Math.abs(paint.getTextSize() * scale));
    float scaledX = x * scale;
    float scaledY = y * scale;
    paramCanvas.drawText(str, scaleX < 0.0F ? -scaledX : scaledX, scaleY < 0.0F ? -scaledY : scaledY, scaledPaint);
    paramCanvas.restore();
  }
  
  public static boolean hasGlyphs(Paint paramPaint, String paramString)
  {
    // Empty or null text counts as renderable.
    if (Text2.isNullOrEmpty(paramString)) {
      return true;
    }
    if (Build.VERSION.SDK_INT >= 23) {
      return paramPaint.hasGlyph(paramString);
    }
    Iterator<Integer> localIterator = new CodePointIterator(paramString).iterator();
    while (localIterator.hasNext())
    {
      int i = localIterator.next().intValue();
      // Before API 23, a code point counts as missing when its measured width is not positive;
      // spaces and code point 0 are skipped.
      if ((!Character.isSpaceChar(i)) && (i != 0) && (paramPaint.measureText(Utf16.codePointToString(i)) <= 0.0F)) {
        return false;
      }
    }
    return true;
  }
  
  public final void close()
  {
    release();
  }
  
  public final void release()
  {
    // Only the canvas reference is dropped; the bitmap and the holder are not touched.
    if (this.canvas != null) {
      this.canvas = null;
    }
  }
  
  public final void fillRect(Color2 paramColor2, float paramFloat1, float paramFloat2)
  {
    int i = ColorConverter2.toArgb(paramColor2);
    Paint localPaint = new Paint();
    localPaint.setStyle(Paint.Style.FILL);
    localPaint.setColor(i);
    this.canvas.drawRect(new RectF(0.0F, 0.0F, paramFloat1, paramFloat2), localPaint);
  }
  
  /**
   * Each map pairs a font-specific code point with the code point drawn in its place. wingdingsMap
   * is created at its declaration and the others here, so all are ready before any drawText call.
   */
  static
  {
    wingdingsMap.put(61474, 9986);
    wingdingsMap.put(61521, 9992);
    wingdingsMap.put(61526, 10014);
    wingdingsMap.put(61615, 10041);
    wingdingsMap.put(61480, 9742);
    wingdingsMap.put(61484, 9993);
    wingdingsMap.put(61607, 9642);
    wingdingsMap.put(61664, 10132);
    wingdingsMap.put(61623, 9991);
    wingdingsMap.put(61545, 9811);
    wingdingsMap.put(61552, 9633);
    wingdingsMap.put(61555, 9642);
    wingdingsMap.put(61557, 9670);
    wingdingsMap.put(61549, 10061);
    wingdingsMap.put(61472, 32);
    wingdings2Map = new CharMap();
    wingdings2Map.put(61479, 9742);
    wingdings3Map = new CharMap();
    wingdings3Map.put(61474, 8594);
    wingdings3Map.put(61496, 8629);
    webdingsMap = new CharMap();
    webdingsMap.put(61595, 9993);
    webdingsMap.put(61640, 9990);
    symbolMap = new CharMap();
    symbolMap.put(61623, 8226);
  }
}
