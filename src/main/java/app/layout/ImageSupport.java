/*
 * Builds GraphicsObject layers for shape fills: solid colors, rotated gradient rectangles,
 * gradients along shader paths, raster images and two-color patterns. A size arrives as a long:
 * the low 32 bits are the width's float bits, and FloatBits reads the height from the high part.
 * Every gradient builder returns a solid layer when isSolid holds. Otherwise it fills its stops
 * through applyColorStops, which builds or pads a stop array and passes it through
 * applyStopsTransform for mirroring or reversal. The image builders fall back to a solid layer
 * when no bytes are passed and the fill stores none.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ArrayUtils2;
import app.core.BoundsEncoder;
import app.core.ByteBlob;
import app.core.Color2;
import app.core.ColorMath;
import app.core.FloatBlockHolder;
import app.core.GraphicsObject;
import app.core.ImageFormats;
import app.core.Graphic;
import app.core.Path2;
import app.core.PathNode;
import app.core.Rect2;
import app.core.RectangleElement;
import app.core.Stop;
import app.core.ValueHolder4;
import app.core.FloatBits;

public final class ImageSupport {


  /**
   * Returns null for a zero width or height and a solid layer for a solid fill. Otherwise it
   * returns a rectangle element: its geometry is the bounds rotated by the negated fill angle, its
   * transform rotates by that angle about the bounds' center with a stretch from applyRotation,
   * and its stops come from the shape.
   */
  public static GraphicsObject createShadedLayer(DrawingShape shape, long packedSize) {
    Rect2 bounds;
    ShapeColorWrapper fill = shape.getFillFormat();

    // Nothing to draw when width or height is zero
    boolean zeroDim = Float.intBitsToFloat((int) packedSize) == 0.0f
             || FloatBits.unpackHighFloat(packedSize) == 0.0f;
    if (zeroDim) {
      return null;
    }

    if (isSolid(fill)) {
        return createSolidLayer(fill.getBaseColor(), fill.getRatio());
    }

    // The low 32 bits of packedSize hold the width as float bits, and FloatBits supplies the
    // height.
    bounds = new Rect2(0.0f, 0.0f, Float.intBitsToFloat((int) packedSize), FloatBits.unpackHighFloat(packedSize));

    // The fill angle comes from the hue: a hue of 45 gives -45 - 90 = -135 degrees, and a hue of
    // -90 gives 0.
    float effAngle = -(float) fill.getHue() - 90.0f;
    float baseAngle = (float)shape.getSpanWeight();

    Rect2 transformed = Rect2.EMPTY;
    AffineTransform m = new AffineTransform();

    // The two branches differ in where the span-weight rotation enters. When flipped, it is
    // prepended after the stretch, which is measured on the unrotated bounds. Otherwise the bounds
    // are first rotated by it, and both the rectangle and the stretch use that rotated box.
    if (shape.isFlipped2()) {
      // Flipped: rotate by the fill angle first, then by the shape rotation
      m.rotateAroundPointPre(effAngle, BoundsEncoder.center(bounds));
      transformed = BoundsEncoder.rotatedRect(bounds, -effAngle);
      applyRotation(m, effAngle, bounds);
      m.rotateAroundPointPre(baseAngle, BoundsEncoder.center(bounds));
    } else {
      // Not flipped: rotate by the fill angle on the shape-rotated bounds
      m.rotateAroundPoint(effAngle, BoundsEncoder.center(bounds));
      var rotatedRect = BoundsEncoder.rotatedRect(bounds, baseAngle);
      transformed = BoundsEncoder.rotatedRect(rotatedRect, -effAngle);
      applyRotation(m, effAngle, rotatedRect);
    }

    RectangleElement rectElem = new RectangleElement(transformed);
    rectElem.setTransform(m);
    rectElem.getTransform().applyScale(1.00001f, 1.00001f);
    rectElem.setWrapMode(1);

    applyColorStops(shape, rectElem);
    return rectElem;
  }

  /**
   * The given alpha only takes effect when the color itself is fully opaque (see withAlpha).
   */
  public static GraphicsObject createSolidLayer(Color2 color, double alpha) {
    return new ValueHolder4(withAlpha(color, alpha));
  }

  public static GraphicsObject createImageLayer(ShapeColorWrapper fill, byte[] data, float rotation,
            boolean applyDpiScale) throws Exception {
    // Bytes are looked for in the argument first, then in the fill. With neither, a solid layer of
    // the fill's base color is returned instead of an image.
    if (data == null) {
      data = fill.getRawData();
    }
    if (data == null) {
      return createSolidLayer(fill.getBaseColor(), fill.getRatio());
    }

    ByteBlob blob = new ByteBlob(data, (byte) 0);

    AffineTransform t = blob.getTransform();
    // The rotation is applied to the blob's transform before any DPI scaling, so scaling is added
    // on top of it.
    t.rotateWith(rotation, 0);

    if (applyDpiScale) {
      applyDpiScale(blob);
    }
    return blob;
  }

  public static GraphicsObject createTransformedImageLayer(ShapeColorWrapper fill, byte[] data, ShapeLayout4 fitter,
            boolean applyDpiScale) throws Exception {
    if (data == null) {
      data = fill.getRawData();
    }
    if (data == null) {
      return createSolidLayer(fill.getBaseColor(), fill.getRatio());
    }

    // With DPI scaling, the blob uses mode 0 and is scaled by the image resolution. Without it,
    // the blob uses mode 4 and takes its transform from the fitter's clip matrix, built from the
    // image's own area and the fill's visibility flag.
    ByteBlob blob = new ByteBlob(data, applyDpiScale ? 0 : 4);
    blob.setMinValue((float) fill.getRatio());

    if (applyDpiScale) {
      applyDpiScale(blob);
    } else {
      blob.setTransform(fitter.buildClipMatrix(ImageFormats.readInfo(data).getArea(), fill.isVisible()));
    }
    return blob;
  }

  /**
   * Solid fills return early. Otherwise a Graphic over the path node and the packed point receives
   * the shape's color stops.
   */
  public static GraphicsObject createLayerFromShader(DrawingShape shape, PathNode pathNode, long point) {
    ShapeColorWrapper fill = shape.getFillFormat();
    if (isSolid(fill)) {
      return createSolidLayer(fill.getBaseColor(), fill.getRatio());
    }
    Graphic colorOp = new Graphic(pathNode, point);
    applyColorStops(shape, colorOp);
    return colorOp;
  }

  /**
   * Builds a closed path and a packed point over the packed-size bounds, then hands both to
   * createLayerFromShader. When flipped, the point is packed from the luminance/opacity position,
   * the bounds center and the hue, and the path gets the hue-dependent offset. Otherwise the
   * bounds are rotated by the hue, the point is taken inside that rotated box, and the box itself
   * becomes the path.
   */
  public static GraphicsObject createLinearLayer(DrawingShape shape, long packedSize) {
    ShapeColorWrapper fill = shape.getFillFormat();
    PathNode pathNode = new PathNode();
    Path2 path = new Path2();
    path.setClosed(true);
    pathNode.addChild(path);

    Rect2 bounds = new Rect2(0.0f, 0.0f, Float.intBitsToFloat((int) packedSize), FloatBits.unpackHighFloat(packedSize));

    long point;
    if (shape.isFlipped2()) {
      point = BoundsEncoder.packPoint(
          BoundsEncoder.pointAt((float) fill.getLuminance(), (float) fill.getOpacity(), bounds),
          BoundsEncoder.center(bounds), (float) fill.getHue());
      long offset = BoundsEncoder.offsetOf(bounds, (float) fill.getHue());
      path.addPacked(offset, false);
    } else {
      float angleDeg = (float) fill.getHue();
      Rect2 rotated = BoundsEncoder.rotatedRect(bounds, angleDeg);

      float lum = (float) fill.getLuminance();
      float op = (float) fill.getOpacity();

      point = BoundsEncoder.pointAt(lum, op, rotated);
      path.addRect(rotated);
    }

    return createLayerFromShader(shape, pathNode, point);
  }

  /**
   * The alternate bytes take precedence over the primary bytes. With neither, a fully opaque
   * foreground solid is returned. The pattern's foreground and background placeholder colors are
   * mapped to the given colors, and the transform is scaled to three quarters on both axes.
   */
  public static app.core.GraphicsObject createPatternImage(byte[] data, byte[] altData,
            app.core.Color2 foreground, app.core.Color2 background, float minValue) {
    byte[] actual = altData != null ? altData : data;
    if (actual == null) {
      return createSolidLayer(foreground, 1.0);
    }
    var blob = new app.core.ByteBlob(actual);
    blob.setSubItems(new app.core.Color2[]{
        app.core.Color2.PATTERN_FOREGROUND, foreground, app.core.Color2.PATTERN_BACKGROUND, background});
    blob.setMinValue(minValue);
    var t = blob.getTransform();
    t.scaleWith(0.75f, 0.75f, 0);
    return blob;
  }


  /**
   * A color keeps its own alpha unless that alpha is 255. Only then is the fraction turned into a
   * byte by truncation: 0.5 gives (int) 127.5 = 127, and 1.0 gives 255. A color already at alpha
   * 128 stays at 128 whatever fraction is passed.
   */
  public static Color2 withAlpha(Color2 color, double alpha) {
      int alphaByte = color.alpha() != 255 ? color.alpha() : (int)(alpha * 255.0);
      return new Color2(alphaByte, color);
  }

  /**
   * Returns true if the given {@link ShapeColorWrapper} has no color stops.
   *
   * @param fill the shape fill format
   * @return true if no stops are defined
   */
  public static boolean hasNoStops(ShapeColorWrapper fill) {
    return fill.getStops() == null || fill.getStops().length == 0;
  }

  /**
   * Scales an image blob by 72 divided by the image's resolution.
   *
   * @param blob
   *                   the image blob whose transform is scaled
   */
  public static void applyDpiScale(ByteBlob blob) throws Exception {
    // Example: an image whose width reads 144 is scaled by 72 / 144 = 0.5 horizontally, and each
    // axis is handled on its own.
    var imgRect = ImageFormats.readInfo(blob.getData());
    float scaleX = (float) (72.0 / imgRect.getWidthPoints());
    float scaleY = (float) (72.0 / imgRect.getHeightPoints());
    blob.getTransform().scaleWith(scaleX, scaleY, 1);
  }

  /**
   * Without explicit stops, six evenly spaced stops run from the base color (alpha from the ratio)
   * to the resolved second color (alpha from the thickness). With explicit stops, each stop's
   * position and alpha are computed, and the array is padded so it spans 0 to 1. Both paths end in
   * applyStopsTransform before the stops are set on the holder.
   */
  public static void applyColorStops(DrawingShape shape, FloatBlockHolder blockHolder) {
    Stop[] svgStops6;
    if (hasNoStops(shape.getFillFormat())) {
      var format = shape.getFillFormat();
      var fillColor = format.getBaseColor();
      var fillColor2 = ColorResolver2.resolveColor(format.getColor(), shape);
      var fillColor3 = withAlpha(fillColor, format.getRatio());
      var fillColor4 = withAlpha(fillColor2, format.getThickness());
      // Each inner stop blends the two end colors by the same factor as its position; for example,
      // the stop at 0.4 uses blend factor 0.4.
      svgStops6 = new Stop[]{
          new Stop(fillColor3, 0.0f),
              new Stop(ColorMath.blend(fillColor4, fillColor3, 0.2f), 0.2f),
              new Stop(ColorMath.blend(fillColor4, fillColor3, 0.4f), 0.4f),
              new Stop(ColorMath.blend(fillColor4, fillColor3, 0.6f), 0.6f),
              new Stop(ColorMath.blend(fillColor4, fillColor3, 0.8f), 0.8f),
              new Stop(fillColor4, 1.0f)
      };
      svgStops6 = applyStopsTransform(svgStops6, format);
    } else {
      var fillFormat = shape.getFillFormat();
      ColorOpacity[] colorStops = fillFormat.getStops();
      int svgStopCount = colorStops.length;
      Stop[] svgStops5 = new Stop[svgStopCount];

      for (int i = 0; i < svgStopCount; ++i) {
        // Positions are stored in 16.16 fixed point: 32768 / 65536 = 0.5, and 65536 gives 1.0.
        var weight = (float)(colorStops[i].opacity / 65536.0D);
        // Alpha runs from the thickness at position 0 to the ratio at position 1. With thickness
        // 1.0, ratio 0.5 and weight 0.5, alpha is 1.0 + (0.5 - 1.0) * 0.5 = 0.75.
        double alpha = fillFormat.getThickness() + (fillFormat.getRatio() - fillFormat.getThickness()) * (double)weight;
        var fillColor5 = withAlpha(colorStops[i].fillColor, alpha);
        svgStops5[i] = new Stop(fillColor5, weight);
      }

      // hasNoStops already sent empty arrays to the other branch, so index 0 exists. Stops at 0.3
      // and 0.8 give two extra entries: a copy of the first color at 0 and a copy of the last at
      // 1, four stops in all.
      int extraStops = 0;
      if (svgStops5[0].getWeight() > 0.0f) {
        extraStops = 1;
      }

      if (svgStops5[svgStopCount - 1].getWeight() < 1.0f) {
        extraStops++;
      }

      if (extraStops > 0) {
        Stop[] newStops = new Stop[svgStopCount + extraStops];
        int offset = 0;

        if (svgStops5[0].getWeight() > 0.0f) {
          newStops[0] = new Stop(svgStops5[0].getType(), 0.0f);
          offset++;
        }

        // The original stops land just after the optional leading copy, so the copy offset is 0 or
        // 1.
        ArrayUtils2.copyArrayAny(svgStops5, 0, newStops, offset, svgStopCount);

        if (svgStops5[svgStopCount - 1].getWeight() < 1.0f) {
          newStops[newStops.length - 1] = new Stop(svgStops5[svgStopCount - 1].getType(), 1.0f);
        }

        svgStops5 = newStops;
      }

      svgStops6 = applyStopsTransform(svgStops5, fillFormat);
    }

    blockHolder.setChildren(svgStops6);
  }

  /**
   * Applies a rotation-dependent scale around the center of the bounds.
   *
   * @param t       the affine matrix to modify
   * @param degrees rotation in degrees
   * @param bounds  the bounding box of the rectangle
   */
  public static void applyRotation(AffineTransform t, float degrees, Rect2 bounds) {
    // Angles that are multiples of 90 (0, -90, 180 and so on) leave the transform unchanged.
    if (degrees % 90.0F == 0.0F) {
      return;
    }

    // Each axis is scaled by sqrt(2) times the ratio of its original extent to the rotated extent.
    // The scale is applied about the bounds' center by translating to the center, scaling and
    // translating back.
    Rect2 rotatedBounds = BoundsEncoder.rotatedRect(bounds, degrees);
    float factor = (float)Math.sqrt(2.0);
    float sx = bounds.getWidth() * factor / rotatedBounds.getWidth();
    float sy = factor * bounds.getHeight() / rotatedBounds.getHeight();
    float tx = bounds.getWidth() / 2.0F;
    float ty = bounds.getHeight() / 2.0F;

    t.translateWith(-tx, -ty, 1);
    t.scaleWith(sx, sy, 1);
    t.translateWith(tx, ty, 1);
  }

  /**
   * @return true if no gradient stops and start/end colors are identical and
   *         opacity is constant
   */
  public static boolean isSolid(ShapeColorWrapper sf) {
    // All three conditions must hold. Any gradient stop, a second color that differs, or a
    // thickness that differs from the ratio makes the fill non-solid.
    return hasNoStops(sf) &&
             sf.getBaseColor().getArgb() == sf.getColor().getArgb() &&
             sf.getRatio() == sf.getThickness();
  }

  /**
   * Mirrors the color stop positions based on the fill format metadata.
   *
   * @param stops
   *                 original stops
   * @param fillFormat
   *                 fill metadata
   * @return transformed stop array
   */
  public static Stop[] applyStopsTransform(Stop[] stops, ShapeColorWrapper fillFormat) {
    // The mode acts as a percentage offset: 0 returns the stops unchanged, 100 reverses them, and
    // any other value mirrors them into an array twice as long.
    boolean reverseX = false;
    float offset = fillFormat.getMode();

    int fillKind = fillFormat.getKind();
    // For fill kinds 4, 7 and 8 at hues -135, -90 or -45, the offset moves by 100 toward the other
    // sign. So 0 becomes 100 (a full reversal), 30 becomes -70, and -30 becomes 70.
    if (fillKind == 4 || fillKind == 7 || fillKind == 8) {
      int hue = (int) fillFormat.getHue();
      if (hue == -135 || hue == -90 || hue == -45) {
        reverseX = true;
      }
    }

    if (reverseX) {
      if (offset > 0.0F) {
        offset -= 100.0F;
      } else {
        offset = offset + 100.0F;
      }
    }

    if (offset == 0.0F) {
      return stops;
    }

    int len = stops.length;
    if (offset == 100.0F) {
      // A stop at 0.2 moves to 0.8, and the entries are written in reverse order, so ascending
      // input stays ascending.
      Stop[] reversed = new Stop[stops.length];
      for (int i = 0; i < len; i++) {
        reversed[len - 1 - i] = new Stop(stops[i].getType(), 1.0F - stops[i].getWeight());
      }
      return reversed;
    }

    // A positive offset walks the stops forward: scaleB packs them into the lower part and scaleA
    // mirrors them into the upper part. A negative offset walks them backwards with inverted
    // positions. For example, offset 50 with stops A at 0 and B at 1 gives A 0, B 0.5, B 0.5, A 1.
    // Offset -50 gives B 0, A 0.5, A 0.5, B 1.
    float scaleA = offset * 0.01F;
    float direction = scaleA;
    float scaleB;
    if (direction > 0.0F) {
      scaleB = 1.0F - scaleA;
    } else {
      scaleB = -scaleA;
      scaleA = scaleA + 1.0F;
    }

    var newStops = new Stop[len * 2];
    for (int i = 0; i < len; i++) {
      var current = stops[direction > 0.0F ? i : len - 1 - i];
      float weight = current.getWeight();
      if (!(direction > 0.0F)) {
        weight = 1.0F - weight;
      }

      newStops[i] = new Stop(current.getType(), weight * scaleB);
      newStops[newStops.length - 1 - i] = new Stop(current.getType(), 1.0F - weight * scaleA);
    }

    return newStops;
  }

}
