/*
 * Turns a DrawingShape's guide formulas into integer guide values and uses them to build its
 * outline path and text rectangle. computeGuideValues evaluates the formulas in order. Each
 * argument is a literal or a parameter that getFormulaParameterValue resolves from earlier guides
 * or from the shape and its size. The coordinate resolvers then read that array for text bounds
 * and path points. buildPath chooses the outline by the shape's state: rectangle, rounded
 * rectangle, ellipse, line or the shape's own path list. Packed sizes and points hold float bits
 * with width or x in the low half, while the packed extent holds plain ints.
 */
package app.layout;

import app.core.DoubleUtil;
import app.core.FloatBits;
import app.core.LongPacker;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.Objects;

public final class ShapeGeometry2 {
   /**
    * Evaluates the guides for the shape's own width and height, packed into one long in the layout
    * getFormulaParameterValue unpacks.
    */
   public static int[] computeGuideValuesFromSize(DrawingShape shape) {
      return computeGuideValues(shape, FloatBits.packFloats(shape.getSizeWidth(), shape.getSizeHeight()));
   }

   /**
    * True only when the geometry count is 0 or 4; buildTextRectangle and interpolateGeometry use
    * it to pick between alternative text bounds.
    */
   public static boolean isDefaultOrientation(DrawingShape shape) {
      return shape.getGeometry().getCount() == 0 || shape.getGeometry().getCount() == 4;
   }

   /**
    * Returns null when the shape has no formulas, which resolveCoordinate and resolvePathPoints
    * accept. Guides are filled in order, so a reference in the 1024 to 1151 range reads an already
    * computed guide, while a reference to its own or a later index reads 0 from the freshly zeroed
    * array.
    */
   public static int[] computeGuideValues(DrawingShape shape, long size) {
      Formula2[] formulas = shape.getGroupItems();
      if (formulas != null && formulas.length != 0) {
         int[] guides = new int[formulas.length];

         for (int i = 0; i < formulas.length; i++) {
            Formula2 formula = formulas[i];
            int arg1 = formula.isFirstRef() ? getFormulaParameterValue(shape, guides, formula.first, size) : formula.first;
            int arg2 = formula.isSecondRef() ? getFormulaParameterValue(shape, guides, formula.second, size) : formula.second;
            int arg3 = formula.isThirdRef() ? getFormulaParameterValue(shape, guides, formula.third, size) : formula.third;
            switch (formula.operation) {
               case 0:
                  arg1 = arg1 + arg2 - arg3;
                  break;
               case 1:
                  int product = arg1 * arg2;
                  // A zero divisor skips the division: arguments 10, 6 and 4 give 15 by integer
                  // division, while 10, 6 and 0 give 60.
                  arg1 = arg3 != 0 ? product / arg3 : product;
                  break;
               case 2:
                  arg1 = (arg1 + arg2) / 2;
                  break;
               case 3:
                  arg1 = Math.abs(arg1);
                  break;
               case 4:
                  arg1 = Math.min(arg1, arg2);
                  break;
               case 5:
                  arg1 = Math.max(arg1, arg2);
                  break;
               case 6:
                  arg1 = arg1 > 0 ? arg2 : arg3;
                  break;
               case 7:
                  arg1 = DoubleUtil.toIntSafe(Math.sqrt(arg1 * arg1 + arg2 * arg2 + arg3 * arg3));
                  break;
               case 8:
                  // The atan2 angle is converted by radiansToFixed and scaled by 65536 into an
                  // integer. The trigonometric cases undo that by dividing arg2 by 65536 before
                  // fixedToRadians, so 5898240 becomes 90.0.
                  double angle = MathUtil.radiansToFixed(Math.atan2(arg2, arg1));
                  arg1 = DoubleUtil.toIntSafe(angle * 65536.0);
                  break;
               case 9:
                  arg1 = DoubleUtil.toIntSafe(arg1 * Math.sin(MathUtil.fixedToRadians(arg2 / 65536.0F)));
                  break;
               case 10:
                  arg1 = DoubleUtil.toIntSafe(arg1 * Math.cos(MathUtil.fixedToRadians(arg2 / 65536.0F)));
                  break;
               case 11:
                  arg1 = DoubleUtil.toIntSafe(arg1 * Math.cos(Math.atan2(arg3, arg2)));
                  break;
               case 12:
                  arg1 = DoubleUtil.toIntSafe(arg1 * Math.sin(Math.atan2(arg3, arg2)));
                  break;
               case 13:
                  arg1 = DoubleUtil.toIntSafe(Math.floor(Math.sqrt(arg1)));
                  break;
               case 14:
                  arg1 = arg1 + arg2 * 65536 - arg3 * 65536;
                  break;
               case 15:
                  // arg3 times the square root of one minus (arg1 / arg2) squared; arguments 3, 5
                  // and 10 give 10 times 0.8, which is 8.
                  arg1 = DoubleUtil.toIntSafe(arg3 * Math.sqrt(1.0 - Math.pow((double)arg1 / (double)arg2, 2.0)));
                  break;
               case 16:
                  arg1 = DoubleUtil.toIntSafe(arg1 * Math.tan(MathUtil.fixedToRadians(arg2 / 65536.0F)));
                  break;
               default:
                  // An operation code outside 0 to 16 stops the whole evaluation with an
                  // exception.
                  throw new IllegalArgumentException();
            }

            guides[i] = arg1;
         }

         return guides;
      } else {
         return null;
      }
   }

   /**
    * A flagged coordinate indexes the guides and an unflagged one is a literal; a flagged one with
    * no guides yields 0.
    */
   public static float resolveCoordinate(IntBoolPair coordinate, int[] guides) {
      return coordinate.getFlag() && guides == null ? 0.0F : (coordinate.getFlag() ? (float)guides[coordinate.getValue()] : coordinate.getValue());
   }

   public static Rect2 buildTextRectangle(DrawingShape shape, int[] guides) {
      boolean defaultOrientation = isDefaultOrientation(shape);
      CodeTables[] textBounds = shape.getTextBounds();
      // One bound set is used as is, two are chosen by orientation, and three or six are
      // interpolated by the first handle. Any other count, including none, falls back to the full
      // shape size at the origin.
      switch (textBounds.length) {
         case 1:
            return toRectangle(textBounds[0], guides);
         case 2:
            return toRectangle(defaultOrientation ? textBounds[0] : textBounds[1], guides);
         case 3:
         case 6:
            return interpolateGeometry(shape, textBounds, guides);
         default:
            return new Rect2(0.0F, 0.0F, shape.getSizeWidth(), shape.getSizeHeight());
      }
   }

   /**
    * Unlike resolveCoordinate, a flagged value is offset by 3 before indexing, so 5 reads
    * guides[2].
    */
   public static float resolveAdjustedCoordinate(IntBoolPair coordinate, int[] guides) {
      return coordinate.getFlag() ? (float)guides[coordinate.getValue() - 3] : coordinate.getValue();
   }

   public static int getFormulaParameterValue(DrawingShape shape, int[] guides, int parameter, long size) {
      // Guide references are checked before the size is unpacked; any other parameter must match a
      // listed case or an exception names its value.
      if (parameter >= 1024 && parameter <= 1151) {
         return guides[parameter - 1024];
      } else {
         float width = Float.intBitsToFloat((int)size);
         float height = FloatBits.unpackHighFloat(size);
         switch (parameter) {
            case 320:
               // Centre values add padding to half the size, so bottom padding 10 and width 100
               // give 60.
               return shape.getPaddingBottom() + MathUtil.roundToInt(width / 2.0F);
            case 321:
               return shape.getPaddingTop() + MathUtil.roundToInt(height / 2.0F);
            case 322:
               return MathUtil.roundToInt(width);
            case 323:
               return MathUtil.roundToInt(height);
            case 327:
               return shape.getAdjustment(1);
            case 328:
               return shape.getAdjustment(2);
            case 329:
               return shape.getAdjustment(3);
            case 330:
               return shape.getAdjustment(4);
            case 331:
               return shape.getAdjustment(5);
            case 332:
               return shape.getAdjustment(6);
            case 333:
               return shape.getAdjustment(7);
            case 334:
               return shape.getAdjustment(8);
            case 339:
               return shape.getRowCount();
            case 340:
               return shape.getColumnCount();
            case 508:
               return shape.isLineVisible() ? 1 : 0;
            case 1271:
               // These cases measure the shape's bounds in its parent rather than the size
               // argument, converting its low or high half, and the last two take half of each.
               return (int)UnitConverter2.emuToPoints((int)shape.getWidthPoints());
            case 1272:
               return (int)UnitConverter2.pixelsToPoints(Float.intBitsToFloat((int)shape.getBoundsInParent().getSizeBits()));
            case 1273:
               return (int)UnitConverter2.pixelsToPoints(FloatBits.unpackHighFloat(shape.getBoundsInParent().getSizeBits()));
            case 1276:
               return UnitConverter2.toEmu(Float.intBitsToFloat((int)shape.getBoundsInParent().getSizeBits()));
            case 1277:
               return UnitConverter2.toEmu(FloatBits.unpackHighFloat(shape.getBoundsInParent().getSizeBits()));
            case 1278:
               return UnitConverter2.toEmu(Float.intBitsToFloat((int)shape.getBoundsInParent().getSizeBits()) * 0.5F);
            case 1279:
               return UnitConverter2.toEmu(FloatBits.unpackHighFloat(shape.getBoundsInParent().getSizeBits()) * 0.5F);
            default:
               throw new IllegalArgumentException(Text2.format("Formula calculated parameter has value of: {0}", parameter) + "\r\nParameter name: " + "param");
         }
      }
   }

   /**
    * Path points use guides evaluated for the layout's packed size. The text rectangle reuses them
    * unless the shape has rows or columns, when they are evaluated again for the unpacked extent;
    * location and size only seed the Region2.
    */
   public static Region2 buildPath(DrawingShape shape, long location, long size, ShapeLayout4 layout) {
      Objects.requireNonNull(shape);
      int[] guides = computeGuideValues(shape, layout.getPadding());
      int[] extentGuides;
      if (shape.getRowCount() == 0 && shape.getColumnCount() == 0) {
         extentGuides = guides;
      } else {
         extentGuides = computeGuideValues(shape, LongPacker.unpackLong(shape.getPackedExtent()));
      }

      long[] pathPoints = resolvePathPoints(shape.getTextBoxes(), guides);
      Region2 region = new Region2(location, size);
      region.setStyles(DrawFlagFactory.buildFlags(shape));
      region.setBounds(buildTextRectangle(shape, extentGuides));
      switch (shape.getState()) {
         case 1:
            buildRectanglePath(shape.getPackedExtent(), region);
            break;
         case 2:
            long roundRectExtent = shape.getPackedExtent();
            // The first adjustment is the corner size, and 0 or less draws a plain rectangle. It
            // is scaled by the region's start size: for 200 by 100 and an adjustment of 20,
            // cornerX becomes 10 and cornerY stays 20; for 100 by 200, cornerX is 20 and cornerY
            // becomes 10.
            int cornerY = shape.getAdjustment(1);
            if (cornerY > 0) {
               long regionSize = region.getStart();
               int cornerX;
               if (Float.intBitsToFloat((int)regionSize) > FloatBits.unpackHighFloat(regionSize)) {
                  cornerX = (int)(FloatBits.unpackHighFloat(regionSize) / Float.intBitsToFloat((int)regionSize) * (float)cornerY);
               } else {
                  int scaledCorner = (int)(Float.intBitsToFloat((int)regionSize) / FloatBits.unpackHighFloat(regionSize) * (float)cornerY);
                  cornerX = cornerY;
                  cornerY = scaledCorner;
               }

               // Ten commands and eight points run from (0, cornerY) on the left edge past each
               // corner, using the extent's width and height as the far edges.
               region.setChildren(new PathCommand[10]);
               region.setIndexes(new long[8]);
               region.getChildren()[0] = new PathCommand(2, 0);
               region.getIndexes()[0] = PointPacker.packFloats(0.0F, (float)cornerY);
               region.getChildren()[1] = new PathCommand(168, 1);
               region.getIndexes()[1] = PointPacker.packFloats((float)cornerX, 0.0F);
               region.getChildren()[2] = new PathCommand(0, 1);
               region.getIndexes()[2] = PointPacker.packFloats((float)((int)roundRectExtent - cornerX), 0.0F);
               region.getChildren()[3] = new PathCommand(167, 1);
               region.getIndexes()[3] = PointPacker.packFloats((float)((int)roundRectExtent), (float)cornerY);
               region.getChildren()[4] = new PathCommand(0, 1);
               region.getIndexes()[4] = PointPacker.packFloats((float)((int)roundRectExtent), (float)((int)(roundRectExtent >>> 32) - cornerY));
               region.getChildren()[5] = new PathCommand(168, 1);
               region.getIndexes()[5] = PointPacker.packFloats((float)((int)roundRectExtent - cornerX), (float)((int)(roundRectExtent >>> 32)));
               region.getChildren()[6] = new PathCommand(0, 1);
               region.getIndexes()[6] = PointPacker.packFloats((float)cornerX, (float)((int)(roundRectExtent >>> 32)));
               region.getChildren()[7] = new PathCommand(167, 1);
               region.getIndexes()[7] = PointPacker.packFloats(0.0F, (float)((int)(roundRectExtent >>> 32) - cornerY));
               region.getChildren()[8] = new PathCommand(3, 1);
               region.getChildren()[9] = new PathCommand(4, 0);
            } else {
               buildRectanglePath(shape.getPackedExtent(), region);
            }
            break;
         case 3:
            long ellipseExtent = shape.getPackedExtent();
            region.setChildren(new PathCommand[2]);
            // One command over three points: (halfWidth, halfHeight) twice, then a constant third
            // point.
            region.getChildren()[0] = new PathCommand(162, 3);
            region.setIndexes(new long[3]);
            float width = (float)((int)ellipseExtent);
            float halfWidth = width * 0.5F;
            float height = (float)((int)(ellipseExtent >>> 32));
            float halfHeight = 0.5F * height;
            region.getIndexes()[0] = PointPacker.packFloats(halfWidth, halfHeight);
            region.getIndexes()[1] = PointPacker.packFloats(halfWidth, halfHeight);
            region.getIndexes()[2] = PointPacker.packFloats(0.0F, -2.359296E7F);
            region.getChildren()[1] = new PathCommand(3, 0);
            // The text box spans the points where the diagonal through the center meets the ellipse.
            float slope = height / width;
            float halfHeightSquared = halfHeight * halfHeight;
            float halfWidthSquared = halfWidth * halfWidth;
            // The line y = slope x through the centre meets the ellipse where x = sqrt(a²b² / (b²
            // + slope²a²)), with a and b the half sizes. For 200 by 100 the slope is 0.5, x is
            // about 70.71, and the corners are about (29.29, 14.64) and (170.71, 85.36).
            float offsetX = (float)Math.sqrt((double)(halfWidthSquared * halfHeightSquared / (halfHeightSquared + slope * slope * halfWidthSquared)));
            float negativeOffsetX = -offsetX;
            long firstCorner = PointPacker.packFloats(negativeOffsetX + halfWidth, slope * negativeOffsetX + halfHeight);
            long secondCorner = PointPacker.packFloats(offsetX + halfWidth, slope * offsetX + halfHeight);
            long cornerDistance = FloatBits.packFloats(
               Float.intBitsToFloat((int)secondCorner) - Float.intBitsToFloat((int)firstCorner), PointPacker.unpackY(secondCorner) - PointPacker.unpackY(firstCorner)
            );
            // This replaces the bounds set from the text rectangle above.
            region.setBounds(new Rect2(firstCorner, cornerDistance));
            break;
         case 20:
            long lineExtent = shape.getPackedExtent();
            region.setChildren(new PathCommand[2]);
            region.getChildren()[0] = new PathCommand(2, 0);
            region.getChildren()[1] = new PathCommand(0, 1);
            // Resolved path points are used when there are at least two; otherwise the line runs
            // from the first slot, left at 0, to the extent's width and height.
            if (pathPoints != null && pathPoints.length > 1) {
               region.setIndexes(pathPoints);
            } else {
               region.setIndexes(new long[2]);
               region.getIndexes()[1] = PointPacker.packFloats((float)((int)lineExtent), (float)((int)(lineExtent >>> 32)));
            }
            break;
         default:
            // The shape's own path list and points are used when its state is not 0, a path list
            // exists or the aspect ratio is zero; only a state-0 shape with no list and a non-zero
            // ratio becomes a rectangle.
            if (shape.getState() != 0 || shape.getPathList() != null || FloatBits.isZero(shape.getAspectRatio())) {
               region.setChildren(shape.getPathList());
               region.setIndexes(pathPoints);
            } else {
               buildRectanglePath(shape.getPackedExtent(), region);
            }
      }

      return region;
   }

   public static Rect2 interpolateGeometry(DrawingShape shape, CodeTables[] textBounds, int[] guides) {
      // Six bounds hold two sets of three, and the second set is used only when the orientation is
      // not the default.
      int index = textBounds.length != 6 || isDefaultOrientation(shape) ? 0 : 3;
      if (shape.getBorderList() != null && shape.getBorderList().length != 0) {
         HandleInfo handle = shape.getBorderList()[0];
         int adjustment = shape.getAdjustment(1);
         float rangeStart;
         float rangeEnd;
         // The range comes from the handle's spacing and indent values when its top border has
         // type 5 and value 0, otherwise from its align and line values.
         if (handle.topBorder.getType() == 5 && handle.topBorder.getValue() == 0) {
            rangeStart = resolveAdjustedCoordinate(handle.spacingProps, guides);
            rangeEnd = resolveAdjustedCoordinate(handle.indentProps, guides);
         } else {
            rangeStart = resolveAdjustedCoordinate(handle.alignProps, guides);
            rangeEnd = resolveAdjustedCoordinate(handle.lineProps, guides);
         }

         float middle = (rangeEnd - rangeStart) / 2.0F + rangeStart;
         float position = (float)adjustment;
         Rect2 from;
         Rect2 to;
         float factor;
         // The first adjustment picks a half of the range: below the middle it blends the first
         // and second rectangles, otherwise the second and third. For a range of 0 to 20000, an
         // adjustment of 5000 gives factor 0.5 between the first two.
         if (position < middle) {
            from = toRectangle(textBounds[index], guides);
            to = toRectangle(textBounds[index + 1], guides);
            factor = (position - rangeStart) / (middle - rangeStart);
         } else {
            from = toRectangle(textBounds[index + 1], guides);
            index += 2;
            to = toRectangle(textBounds[index], guides);
            factor = (position - middle) / (rangeEnd - middle);
         }

         // Each edge is blended separately and width and height are rebuilt from the blended right
         // and bottom.
         float fromX = from.getX();
         float x = fromX + (to.getX() - fromX) * factor;
         float fromY = from.getY();
         float y = fromY + (to.getY() - fromY) * factor;
         float fromRight = from.getRight();
         float rectWidth = fromRight + (to.getRight() - fromRight) * factor - x;
         float fromBottom = from.getBottom();
         float rectHeight = fromBottom + (to.getBottom() - fromBottom) * factor - y;
         return new Rect2(x, y, rectWidth, rectHeight);
      } else {
         // Without handles the first rectangle of the chosen set is used unchanged.
         return toRectangle(textBounds[index], guides);
      }
   }

   /**
    * The four coordinates are left, top, right and bottom, turned into position plus width and
    * height.
    */
   public static Rect2 toRectangle(CodeTables bounds, int[] guides) {
      float left = resolveCoordinate(bounds.firstTable, guides);
      float top = resolveCoordinate(bounds.secondTable, guides);
      float right = resolveCoordinate(bounds.thirdTable, guides);
      float bottom = resolveCoordinate(bounds.fourthTable, guides);
      return new Rect2(left, top, right - left, bottom - top);
   }

   /**
    * A closed four-point outline from the origin through the width, the full size and the height,
    * reading the extent halves as ints.
    */
   public static void buildRectanglePath(long extent, Region2 region) {
      region.setChildren(new PathCommand[3]);
      region.getChildren()[0] = new PathCommand(2, 0);
      region.getChildren()[1] = new PathCommand(0, 3);
      region.setIndexes(new long[4]);
      region.getIndexes()[0] = 0L;
      region.getIndexes()[1] = PointPacker.packFloats((float)((int)extent), 0.0F);
      region.getIndexes()[2] = PointPacker.packFloats((float)((int)extent), (float)((int)(extent >>> 32)));
      region.getIndexes()[3] = PointPacker.packFloats(0.0F, (float)((int)(extent >>> 32)));
      region.getChildren()[2] = new PathCommand(3, 0);
   }

   /**
    * Flagged coordinates are replaced by guides only when guides exist; otherwise the stored value
    * is kept as the coordinate, whereas resolveCoordinate yields 0. A null point array gives null.
    */
   public static long[] resolvePathPoints(Point[] points, int[] guides) {
      if (points == null) {
         return null;
      } else {
         long[] packed = new long[points.length];

         for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            int x = point.getX().getValue();
            int y = point.getY().getValue();
            if (guides != null) {
               if (point.getX().getFlag()) {
                  x = guides[point.getX().getValue()];
               }

               if (point.getY().getFlag()) {
                  y = guides[point.getY().getValue()];
               }
            }

            packed[i] = PointPacker.packFloats(x, y);
         }

         return packed;
      }
   }
}
