/*
 * Builds GraphicsState objects for rendering. buildShapeProperties maps a DrawingShape's raw
 * properties, while buildPlaceholderProperties fills one for a CxnShape from camera presets, a
 * packed size and fixed defaults. Both set the margin scales and adjust margins on mirrored axes
 * through applyPadding and clampOffset. Float pairs travel packed in a long: the first value is
 * read from the low 32 bits, and the second is read by FloatBits.unpackHighFloat.
 */
package app.layout;

import app.core.Color2;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.Point3D;
import app.core.PointPacker;
import app.core.Rect2;

public final class ShapeStyleFactory {

  public static GraphicsState buildShapeProperties(DrawingShape src) {
    GraphicsState props = new GraphicsState();
    // A null shape yields a default GraphicsState rather than an exception.
    if (src == null) {
      return props;
    }
    boolean mirrorH = isFlagSet(src.getRawValue(1984));
    boolean mirrorV = isFlagSet(src.getRawValue(1985));
    applyPadding(ShapeBoundsConverter.readShapeBounds(src), mirrorH, mirrorV,
        props);
    // Raw integers are scaled down by 12700 or 65536; for example, 25400 / 12700 gives 2.0 and
    // 32768 / 65536 gives 0.5.
    props.setWidth((float) (src.getSubLevel() / 12700.0));
    props.setHeight((float) (src.getLevel() / 12700.0));
    props.setSpacing((float) (src.getFrameWidth() / 65536.0));
    long sizeBits = ShapeBoundsConverter.readShapeBoundsFull(src)
        .getSizeBits();
    long sizeBits2 = src.getBoundsInParent().getSizeBits();
    // On mirrored axes, this compares the shape's own bounds with its bounds in the parent. The
    // result is then clamped to between 0.01 and 1.
    float scaleX = computeScale(Float.intBitsToFloat((int) sizeBits),
        Float.intBitsToFloat((int) sizeBits2), mirrorH);
    float scaleY = computeScale(
        FloatBits.unpackHighFloat(sizeBits),
        FloatBits.unpackHighFloat(sizeBits2), mirrorV);
    props.setMarginRight(MathUtil.clamp(scaleX, 0.01f, 1));
    props.setMarginBottom(MathUtil.clamp(scaleY, 0.01f, 1));
    long posXY = FloatBits.packFloats(
        src.getBoundsInParent().getWidth() * props.getMarginRight(),
        src.getBoundsInParent().getHeight() * props.getMarginBottom());
    // Each timestamp coordinate is half the scaled size plus the size times the offset fraction.
    // For example, a scaled width of 200 and a shadow offset X of 32768 give 100 + 100 = 200. The
    // duration below keeps only the half-size centre.
    props.setTimestamp(PointPacker
        .packFloats((Float.intBitsToFloat((int) posXY) / 2.0f
            + (Float.intBitsToFloat((int) posXY) * (float) (src.getShadowOffsetX() / 65536.0))),
            (FloatBits.unpackHighFloat(posXY) / 2.0f
                + (FloatBits.unpackHighFloat(posXY)
                    * (float) (src.getOutlineWidth() / 65536.0)))));
    props.setLeftBorder(new Point3D((float) (src.getSoftEdge() / 12700.0),
        (float) (src.getGlowRadius() / 12700.0),
        (float) (src.getShadowOffsetY() / 12700.0)));
    props.setIndentLeft((float) (src.getBorderStyle2() / 65536.0));
    props.setIndentRight((float) (-src.getBorderWidth() / 65536.0));
    props.setDuration(PointPacker.packFloats(
        Float.intBitsToFloat((int) posXY) / 2.0f,
        FloatBits.unpackHighFloat(posXY) / 2.0f));
    props.setFillColor(Color2.of(src.getFillType()));
    props.setTopBorder(new Point3D((float) (src.getMarginRight() / 65536.0),
        (float) (src.getMarginLeft() / 65536.0),
        (float) ((int) src.get(725) / 65536.0)));
    props.setRightBorder(
        new Point3D((float) ((int) src.get(727) / 65536.0),
            (float) ((int) src.get(728) / 65536.0),
            (float) ((int) src.get(729) / 65536.0)));
    props.setSpaceAfter((float) (src.getInsetTop() / 65536.0));
    props.setOffsetX((float) (src.getInsetBottom() / 65536.0));
    props.setBold((Boolean) src.get(766));
    props.setItalic((Boolean) src.get(767));
    props.setFontSize((float) (src.getInsetRight() / 65536.0));
    props.setUnderline(src.getUnderline());
    props.setStrokeColor(src.getTextColor());
    props.setOriginX((float) (src.getInsetLeft() / 65536.0));
    props.setOriginY((float) ((int) src.get(641) / 65536.0));
    props.setEnabled(src.isTextVertical());
    // Alignment is 1 when text autofit is off, otherwise 0.
    props.setAlignment((!src.isTextAutofit()) ? 1 : 0);
    return props;
  }

  public static GraphicsState buildPlaceholderProperties(CxnShape src,
      long fontSize, StyleProps styleProps, ShapeFormat spacing,
      int alignment) {
    GraphicsState props = new GraphicsState();
    if (src == null) {
      return props;
    }
    props.setMarginRight(1.0f);
    props.setMarginBottom(1.0f);
    // Alignment 1 skips the mirror adjustment and leaves the margins untouched.
    if (alignment != 1) {
      applyPadding(ShapeBoundsConverter.readFromShape(src),
          isFlagSet(src.getHost().getRawValue(1984)),
          isFlagSet(src.getHost().getRawValue(1985)), props);
    }
    // The fontSize argument is a packed float pair, and duration and timestamp each get half of
    // both values.
    float fontSizeHigh = Float.intBitsToFloat((int) fontSize);
    float fontSizeLow = FloatBits.unpackHighFloat(fontSize);
    props.setDuration(
        PointPacker.packFloats(fontSizeHigh / 2.0f, fontSizeLow / 2.0f));
    props.setTimestamp(
        PointPacker.packFloats(fontSizeHigh / 2.0f, fontSizeLow / 2.0f));
    // The fill's own clip is used when present; otherwise a camera preset is looked up by the
    // fill's z order.
    DrawingTransform2 transform = styleProps.getFill().getClip() != null
        ? styleProps.getFill()
        : CameraPresets.getPreset(styleProps.getFill().getZOrder());
    props.setIndentLeft(
        -(float) transform.getClip().getTopBorder().getMinutes());
    props.setIndentRight(
        -(float) transform.getClip().getLeftBorder().getMinutes());
    props.setSpaceBefore(
        -(float) transform.getClip().getRightBorder().getMinutes());
    props.setVisible(
        CameraPresets.isValidPreset(transform.getZOrder()));
    // Adding 0.01 keeps the division finite when the rotation is 0.
    props.setLeftBorder(new Point3D(0.0, 0.0,
        8000000.0 / (transform.getRotation().getMinutes() + 0.01)));
    props.setLineHeight((float) src.getOpacity());
    props.setTopBorder(new Point3D(0.762939453125, 0.0, 0.152587890625));
    props.setSpaceAfter(0.579834f);
    props.setBold(true);
    props.setRightBorder(new Point3D(-0.762939453125, 0.0, 0.152587890625));
    props.setOffsetX(0.579834f);
    props.setFontSize(0.30517578f);
    props
        .setOriginY(1.0f);
    props.setHeight(
        spacing == null ? 0.0f : (float) spacing.getHeight());
    props.setStrokeColor(Color2.DEFAULT);
    props.setAlignment(alignment);
    int preset = styleProps.getFill().getZOrder();
    float angle = (float) src.getOpacity();
    int textOrientation = src.getOrientation();
    boolean isTopLevel = src.getHost().isRootLike();
    float presetAngle = CameraPresets.getPresetAngle(preset);
    // A NaN preset angle stays NaN through the orientation adjustments. Otherwise, the shape's
    // opacity value is added to it first.
    if (!MathUtil.isNaN(presetAngle)) {
      presetAngle = angle + presetAngle;
    }
    // At root-like hosts, only orientations 2 and 3 subtract 180. Elsewhere, orientation 1 adds
    // 90, orientation 2 subtracts 90 and orientation 3 subtracts 180.
    if (isTopLevel) {
      if (textOrientation == 2 || textOrientation == 3) {
        presetAngle -= 180.0f;
      }
    } else if (textOrientation == 1) {
      presetAngle += 90.0f;
    } else if (textOrientation == 2) {
      presetAngle -= 90.0f;
    } else if (textOrientation == 3) {
      presetAngle -= 180.0f;
    }
    props.setSpacing(presetAngle);
    // For example, a height of 10 becomes 6 for alignment 2 without a valid preset.
    if (props.getAlignment() == 2
        && !CameraPresets.isValidPreset(styleProps.getFill().getZOrder())) {
      props.setHeight(props.getHeight() * 0.6f);
    }
    return props;
  }

  public static boolean isFlagSet(Object value) {
    return value != null && ((Integer) value).intValue() != 0;
  }

  /**
   * Returns 1 on an unmirrored axis. On a mirrored axis it returns 1 + (full - local) / full, so
   * local 120 and full 100 give 0.8.
   */
  public static float computeScale(float localSize, float fullSize,
      boolean flipped) {
    return flipped ? (1.0f + ((fullSize - localSize) / fullSize)) : 1.0f;
  }

  /**
   * On a flipped axis the offset becomes 0, or -position when the position is negative (for
   * example, -15 gives 15). On an unflipped axis the value is returned unchanged.
   */
  public static float clampOffset(float value, boolean flipped,
      float position) {
    if (flipped) {
      value = 0.0f;
      if (position < 0.0f) {
        value = -position;
      }
    }
    return value;
  }

  public static void applyPadding(Rect2 bounds, boolean flipH,
      boolean flipV, GraphicsState props) {
    props.setMarginLeft(clampOffset(props.getMarginLeft(), flipH, bounds.getX()));
    props.setMarginTop(clampOffset(props.getMarginTop(), flipV, bounds.getY()));
  }
}
