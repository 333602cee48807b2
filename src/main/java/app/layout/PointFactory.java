/*
 * Static helpers for chart drawing: resolving strokes and fills through a renderer, painting a
 * point into a graphics state, building text labels from strings, testing and converting number
 * formats, and some geometry. The resolve methods take a shape or element and fall back to the
 * renderer's own run when there is nothing to use. The apply methods put both results on one
 * PathNode, and applyCellPainting then either passes that node to a ProcessorChain or adds it to
 * the state directly. The format helpers use precompiled RegexUtils patterns kept in static
 * fields.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.core.AffineTransform;
import app.core.ArrayUtils2;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.CloneableContent;
import app.core.CompositeNode2;
import app.core.DateTimeValue;
import app.core.FloatBits;
import app.core.FloatBlockHolder;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.IndexedNode;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ModeConstants;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StrokeStyle;
import app.core.Stop;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Layout;
import app.core.ValueHolder4;

public final class PointFactory {
   /**
    * Matches a double-quoted span or a backslash-escaped character; the format tests strip these
    * first so literal text cannot count as a token.
    */
   public static RegexUtils quotedStringPattern = new RegexUtils("(\".*\")|(\\\\\\S)", 0);
   /**
    * Letter runs checked by isDateFormat: K, one or two of g h H m s t, up to three z, up to four
    * d or M, up to five y, up to seven f or F.
    */
   public static RegexUtils dateTokenPattern = new RegexUtils("K|[ghHmst]{1,2}|z{1,3}|[dM]{1,4}|y{1,5}|[fF]{1,7}", 0);
   public static RegexUtils percentPattern = new RegexUtils("%", 0);
   /**
    * An hour run, then any separators, quoted text or escapes, then one or two M; group 5 holds
    * that M run, which lowercaseMonthToken sets back to lowercase.
    */
   public static RegexUtils timeBeforeMonthPattern = new RegexUtils("(h{1,2}([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*)(M{1,2})", 0);
   /**
    * The mirror case: one or two M in group 1, followed by separators and a run of s.
    */
   public static RegexUtils monthBeforeSecondsPattern = new RegexUtils(
      "(M{1,2})(([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*s{1,2})", 0
   );

   /**
    * A shape with children styles the painter with its fill cleared and builds the stroke from it;
    * otherwise the renderer makes a default run. A null result becomes a zero-width stroke in the
    * default color. Only when hasNested is set are dash, hint and join (property 3) and phase
    * (property 6) forced to 2, for whichever of those properties the shape does not set.
    */
   public static StrokeStyle resolveValue(DrawingShape2 shape, AbstractRenderer renderer, int flags, boolean hasNested) throws Exception {
      StrokeStyle stroke;
      if (shape != null && shape.getChildCount() > 0) {
         renderer.applyStyle(shape, flags);
         renderer.getPainter().setFill(null);
         stroke = shape.buildShapeSpec(renderer.getPainter(), false);
      } else {
         stroke = renderer.createRenderedRun(flags);
      }

      if (stroke == null) {
         stroke = new StrokeStyle(Color2.DEFAULT_COLOR, 0.0F);
      }

      if (!hasNested) {
         return stroke;
      }
      if (shape == null || !shape.hasProp(3)) {
         stroke.setDashIndex(2);
         stroke.setRenderHint(2);
         stroke.setJoin(2);
      }

      if (shape == null || !shape.hasProp(6)) {
         stroke.setPhase(2);
      }

      return stroke;
   }

   /**
    * The cell's tags go to resolveValue without the nested overrides.
    */
   public static StrokeStyle resolveValueFromCell(ParaContext within, AbstractRenderer renderer, int flags) throws Exception {
      return resolveValue(within.ensureTags(), renderer, flags, false);
   }

   /**
    * The renderer's formatted run is the fill unless the element's type code differs from 6, in
    * which case the element's own processing replaces it. A fill of value 2 is shifted by the
    * origin of the painter bounds, and a missing transform is created first so the translation has
    * something to act on.
    */
   public static GraphicsObject resolveFormat(
      Element2 element, AbstractRenderer renderer, int flags, CloneableContent within
   ) throws Exception {
      GraphicsObject fill = renderer.createFormattedRun(flags, within);
      if (element.getTypeCode() != 6) {
         renderer.getPainter().setFill(null);
         fill = element.process(renderer.getPainter());
      }

      Rect2 bounds = renderer.getPainter().getBounds();
      if (fill != null && fill.getValue() == 2) {
         IndexedNode indexed = (IndexedNode)fill;
         if (indexed.getTransform() == null) {
            indexed.setTransform(new AffineTransform());
         }

         indexed.getTransform().translateWith(bounds.getX(), bounds.getY(), 1);
      }

      return fill;
   }

   public static GraphicsObject resolveFormatFromCell(
      ParaContext within, AbstractRenderer renderer, int flags, CloneableContent dest
   ) throws Exception {
      return resolveFormat(within.ensureLayoutRoot(), renderer, flags, dest);
   }

   /**
    * A limit below 1 is raised to 1, and a null item or level 0 gives an empty string. Example:
    * "abcdef" with a limit of 3 becomes "abc...".
    */
   public static String truncateText(TextBlock item, int maxChars) {
      if (maxChars <= 0) {
         maxChars = 1;
      }

      if (item == null || item.getLevel() == 0) {
         return "";
      }

      String text = item.getText();
      if (text.length() <= maxChars) {
         return text;
      }
      text = text.substring(0, maxChars + 0);
      return Text2.format("{0}...", text);
   }

   /**
    * Specs hold start and length pairs. Example: specs {0, 2, 5, 3} give one copy of source[0..1]
    * and one of source[5..7].
    */
   public static ArrayList<long[]> splitSegments(long[] source, int[] specs) {
      if (specs.length % 2 > 0) {
         throw new IllegalArgumentException("Length of segment indices array must be even.");
      }

      ArrayList segments = new ArrayList();

      for (int index = 0; index < specs.length; index += 2) {
         int start = specs[index];
         int length = specs[index + 1];
         long[] segment = new long[length];
         ArrayUtils2.copyArrayAny(source, start, segment, 0, length);
         ListUtils.addAndGetIndex(segments, segment);
      }

      return segments;
   }

   /**
    * Each call adds one paragraph with one text container to the label's field body, so each line
    * becomes its own paragraph.
    */
   public static void appendText(TextLabel parent, String text) {
      Paragraph paragraph = new Paragraph();
      parent.getFieldRef().addItem(paragraph);
      TextContainer container = new TextContainer();
      paragraph.addChild(container);
      container.setText(text);
   }

   /**
    * The style comes from the series layout root wrapped with the data label's options; the shape
    * comes from the series tags with nested overrides on.
    */
   public static void applyValueStyle(PathNode node, DataPoint2 point, AbstractRenderer renderer, int flags) throws Exception {
      node.setStyle(resolveFormat(wrapWithRuns(point.getSeries().ensureLayoutRoot(), point.getDataLabel()), renderer, flags, node));
      node.setShape(resolveValue(point.getSeries().ensureTags(), renderer, flags, true));
   }

   public static void applyCellStyle(PathNode node, ParaContext within, Options options, AbstractRenderer renderer, int flags) throws Exception {
      node.setStyle(resolveFormat(wrapWithRuns(within.ensureLayoutRoot(), options), renderer, flags, node));
      node.setShape(resolveValue(within.ensureTags(), renderer, flags, false));
   }

   /**
    * The series margins are used as processors, or the texture's section props when the series has
    * none. With processors, translucency follows the style only when there is no shape or its
    * brush is opaque by isDefaultColor, and otherwise stays true.
    */
   public static void applyCellPainting(PathNode node, GraphicsState6 state, DataPoint2 point, AbstractRenderer renderer, int flags) throws Exception {
      applyValueStyle(node, point, renderer, flags);
      ElementMap2 processors = point.getSeries().getMargins();
      ElementMap2 fallback = null;
      if (renderer.getTexture() != null) {
         fallback = renderer.getTexture().getSectionProps();
      }

      boolean translucent = true;
      boolean missing;
      if (processors != null && processors.getCount() != 0) {
         missing = false;
      } else {
         missing = true;
      }

      if (missing) {
         processors = fallback;
      }

      if (processors != null && processors.getCount() != 0) {
         if (node.getShape() == null || !isDefaultColor(node.getShape().getBrush())) {
            translucent = isDefaultColor(node.getStyle());
         }

         ProcessorChain.renderInto(processors, node, state, renderer.getSheet().getRect(), translucent);
      } else {
         state.add(node);
      }
   }

   public static void drawSegments(
      long[] points, LayoutContext4 context, ChartModel series, boolean rotated, boolean vertical, boolean selected
   ) throws Exception {
      // Drawing goes to slot 16, which is pushed here and popped and merged at the end, so on the
      // normal path the context stack is left balanced.
      context.push(context.slot(16));
      if (selected) {
         LineSeriesRenderer.drawSegments(points, true, context, series, rotated, series.isVisible());
      }

      if (vertical) {
         CompositeNode2 target = pickRenderer(context, series);

         // Markers are matched to points by index, so the series needs at least as many children
         // as there are points.
         for (int index = 0; index < points.length; index++) {
            CmapFormat12Table.addMarker(points[index], series.getChildren().getItem(index).getExtension(), series.getIndex(), context, target);
         }
      }

      context.popAndMerge();
   }

   public static boolean hasVisibleContent(PathNode node) {
      return isNonEmpty(node.getStyle()) || node.getShape() != null && isNonEmpty(node.getShape().getBrush());
   }

   /**
    * An empty shape brush is replaced by the style with phase 1; a null style leaves the brush as
    * it is.
    */
   public static void clearEmptyFill(PathNode node) {
      if (node.getShape() != null && node.getShape().getBrush().isEmpty()) {
         if (node.getStyle() == null) {
            return;
         }

         node.getShape().setBrush(node.getStyle());
         node.getShape().setPhase(1);
      }
   }

   public static TextLabel newTextCollection() {
      TextLabel label = new TextLabel();
      label.setFieldRef(new TextBodyProps2());
      return label;
   }

   public static int ceilRatio(float numerator, float divisor) {
      // Returns 1 when the numerator reaches the divisor, and otherwise the quotient divisor over
      // numerator plus one, truncated. Example: 3 and 10 give (int)(3.33 + 1) = 4; a zero
      // numerator with a positive divisor gives Integer.MAX_VALUE.
      return numerator >= divisor ? 1 : (int)(divisor / numerator + 1.0F);
   }

   public static boolean isNonEmpty(GraphicsObject value) {
      return value != null && !value.isEmpty();
   }

   /**
    * True for null, for a solid (kind 0) whose alpha is below 255, or for a gradient (kind 3 or 4)
    * that has any stop with alpha below 255; kinds 1, 2 and all others give false.
    */
   public static boolean isDefaultColor(GraphicsObject value) {
      if (value == null) {
         return true;
      }

      switch(value.getValue()) {
         case 0:
            ValueHolder4 solid = (ValueHolder4)value;
            return solid.getValue7().alpha() < 255;
         case 1:
         case 2:
         default:
            break;
         case 3:
         case 4:
            FloatBlockHolder gradient = (FloatBlockHolder)value;
            Stop[] stops = gradient.getChildren();
            Stop[] checked = stops;
            int count = stops.length;

            for (int index = 0; index < count; index++) {
               Stop stop = checked[index];
               if (stop.getType().alpha() < 255) {
                  return true;
               }
            }

            return false;
      }

      return false;
   }

   /**
    * Only the match that pattern.match returns is handled, and every occurrence of that matched
    * text in the input is rewritten with its M run lowercased.
    */
   public static String lowercaseMonthToken(String input, boolean isMonthMarkerFirst) {
      RegexUtils pattern = isMonthMarkerFirst ? timeBeforeMonthPattern : monthBeforeSecondsPattern;
      int groupIndex = isMonthMarkerFirst ? 5 : 1;
      RegexMatch match = pattern.match(input);
      if (StringUtils.hasText(match.getMatchedText())) {
         String token = match.getGroups().getGroup(groupIndex).getText();
         input = input.replace(match.getMatchedText(), match.getMatchedText().replace(token, token.toLowerCase()));
      }

      return input;
   }

   // Linear interpolation of the packed y value at the given x.
   public static long interpolateColor(long start, long end, float targetXY) {
      // The low 32 bits of each packed long are the float bits of x, and PointPacker.unpackY
      // supplies y. Example: from (0, 10) to (4, 30) at x 1, the slope is 5 and the result is 5 *
      // 1 + 10 = 15.
      float startY = PointPacker.unpackY(start);
      float endY = PointPacker.unpackY(end);
      int startBits = (int)start;
      int endBits = (int)end;
      float startX = Float.intBitsToFloat(startBits);
      float endX = Float.intBitsToFloat(endBits);
      boolean sameX = MathUtil.approxEquals((double)startX, endX);
      return sameX ? PointPacker.packFloats(targetXY, startY + (endY - startY)) : PointPacker.packFloats(targetXY, (endY - startY) / (Float.intBitsToFloat(endBits) - Float.intBitsToFloat(startBits)) * (targetXY - Float.intBitsToFloat(startBits)) + startY);
   }

   public static TextLabel fromLines(Iterable<String> lines) {
      TextLabel label = newTextCollection();
      Iterator iterator = lines.iterator();

      while (iterator.hasNext()) {
         String line = (String)iterator.next();
         appendText(label, line);
      }

      return label;
   }

   public static boolean isSpecialChartType(Item2 model) {
      // Property 12 must hold an Integer; values 1 and 2 count as special.
      int gapMode = (Integer)model.getProperties().getRaw(12);
      return gapMode == 1 || gapMode == 2;
   }

   public static TextLabel fromString(String text) {
      TextLabel label = newTextCollection();
      // Splits only on CRLF, and each piece becomes its own paragraph.
      String[] delimiters = new String[]{ControlChars.CHAR_CRLF};
      String[] lines = Text2.splitByDelimiters(text, delimiters, ModeConstants.ONE);
      String[] all = lines;
      int count = lines.length;

      for (int index = 0; index < count; index++) {
         String line = all[index];
         appendText(label, line);
      }

      return label;
   }

   public static boolean isPercentFormat(String format) {
      if (NumberFormatSpec.isGeneral(format)) {
         return false;
      }

      // Quoted text and escapes are removed first, so a percent sign inside quotes does not count.
      format = quotedStringPattern.replaceAll(format, "");
      return percentPattern.matches(format);
   }

   public static boolean isDateFormat(String format) {
      if (NumberFormatSpec.isGeneral(format)) {
         return false;
      }

      format = quotedStringPattern.replaceAll(format, "");
      return dateTokenPattern.matches(format);
   }

   public static String normalizeDateFormat(String format) {
      // Order matters: every m becomes M first, and then an M after an hour run or before a
      // seconds run is set back to m. AM/PM becomes tt, and the listed literals and g are removed;
      // if no tt remains, every h becomes H. Example: "h:mm AM/PM" gives "h:mm tt", while "hh:mm"
      // gives "HH:mm".
      String result = lowercaseMonthToken(lowercaseMonthToken(Text2.replaceChar(format, 'm', 'M'), true), false)
         .replace("AM/PM", "tt")
         .replace("[$-409]", "")
         .replace(";@", "")
         .replace("g", "");
      if (!result.contains("tt")) {
         result = Text2.replaceChar(result, 'h', 'H');
      }

      return result;
   }

   public static float[] sumSeriesMagnitudes(Item2 model) {
      int pointCount = model.getPointCount();
      // Sums absolute heights per point index across all series, and any sum near zero becomes 1
      // so no entry is zero.
      float[] sums = new float[pointCount];
      Iterator iterator = model.getSeries().iterator();

      while (iterator.hasNext()) {
         ChartModel series = (ChartModel)iterator.next();

         for (int index = 0; index < pointCount; index++) {
            TextBlock value = series.getDisplayData().getValue(index);
            if (value != null) {
               sums[index] += Math.abs(value.getHeight());
            }
         }
      }

      for (int index = 0; index < pointCount; index++) {
         if (MathUtil.isZero(sums[index])) {
            sums[index] = 1.0F;
         }
      }

      return sums;
   }

   /**
    * Adds the context's default run properties to the style's data info as inherited values, then
    * builds a layout from it; each getStyle helper reads one metric of that layout.
    */
   public static Layout resolveStyleValue(CellStyle4 style, LayoutContext4 context) throws Exception {
      ShapeProperties3 defaults = context.getHelper().getDefaults().getRunProps();
      style.getDataInfo().addInherited(defaults);
      return context.getMatrix().create(style.getDataInfo());
   }

   public static float getStyleFloatA(CellStyle4 style, LayoutContext4 context) throws Exception {
      return resolveStyleValue(style, context).getFullHeight();
   }

   public static DateTimeValue adjustAxis(DateTimeValue input, int axisType) {
      // Type 2 moves to the first day of the month and type 3 to January 1 of the same year; other
      // types return the input. Example: day 17 adds -16 days.
      switch(axisType) {
         case 2:
            return input.addDays(-input.getDay() + 1);
         case 3:
            return new DateTimeValue(input.getYear(), 1, 1);
         default:
            return input;
      }
   }

   public static float getStyleFloatB(CellStyle4 style, LayoutContext4 context) throws Exception {
      return resolveStyleValue(style, context).getAscent();
   }

   public static float getStyleFloatC(ShapeProperties3 options, LayoutContext4 context) throws Exception {
      return context.getMatrix().create(options).getLeading();
   }

   /**
    * Non-linear models give 0. There are as many divisions as series for type 11 with mode 0, two
    * for type 11 with mode 3, for type 3, or for a non-special type 1, and one otherwise. Example:
    * 100 available, one division, property 11 = 50, barCount 80 and property 10 = 25 give 100 /
    * 1.5 * 0.8 * 1.25 = 66.67.
    */
   public static float computeBarWidth(Item2 model, float availableWidth, int barCount) {
      if (!model.isLinear()) {
         return 0.0F;
      }

      int gapMode = (Integer)model.getProperties().getRaw(12);
      int divisions = 1;
      if (model.getChartType() == 11 && gapMode == 0) {
         divisions = model.getSeries().size();
      } else if ((model.getChartType() == 11 && gapMode == 3) | model.getChartType() == 3 | (model.getChartType() == 1 && !isSpecialChartType(model))) {
         divisions = 2;
      }

      float width = availableWidth / ((float)divisions + (float)(Integer)model.getProperties().getRaw(11) / 100.0F)
         * ((float)barCount / 100.0F)
         * ((float)(Integer)model.getProperties().getRaw(10) / 100.0F + 1.0F);
      return width;
   }

   public static float getStyleFloatD(CellStyle4 style, LayoutContext4 context) throws Exception {
      return resolveStyleValue(style, context).getFontSize();
   }

   public static float getStyleString(String prefix, CellStyle4 style, LayoutContext4 context) throws Exception {
      return resolveStyleValue(style, context).getStringWidth(prefix);
   }

   public static int countTiles(float availableHeight, CellStyle4 style, LayoutContext4 context) throws Exception {
      // One tile unless the height is below the ascent, in which case ceilRatio gives ascent over
      // height plus one.
      return ceilRatio(availableHeight, resolveStyleValue(style, context).getAscent());
   }

   /**
    * Null options or an element that is not a picture return base. Otherwise a picture duplicate
    * gets a TileStyle text body for zero or one options and a StretchFillShape body for more.
    */
   public static Element2 wrapWithRuns(Element2 base, Options options) {
      if (options == null) {
         return base;
      }

      PictureElement picture = ComponentLocator.castOrNull(base.duplicate(), PictureElement.class);
      if (picture == null) {
         return base;
      }

      int count = options.getCount();
      if (count != 0 && count != 1) {
         picture.setTextBody(new StretchFillShape());
      } else {
         picture.setTextBody(new TileStyle());
      }

      return picture;
   }

   public static Rect2 computeBounds(Rect2 reference, CmapByteReader subtable, LayoutContext4 context) {
      if (subtable != null && !subtable.isEmpty()) {
         // The context flags pack the width as float bits in the low 32 bits, and unpackHighFloat
         // reads the height.
         float width = Float.intBitsToFloat((int)context.getFlags());
         float height = FloatBits.unpackHighFloat(context.getFlags());
         float left = (float)((double)width * subtable.getX());
         float top = (float)((double)height * subtable.getY());
         float right = (float)((double)width * subtable.getWidth());
         float bottom = (float)((double)height * subtable.getHeight());
         // Mode 0 subtracts the left offset from the scaled width, and a result of zero or less
         // falls back to the rest of the width. Example: width 200, x 0.1 and width 0.6 give left
         // 20 and width 120 - 20 = 100.
         if (subtable.getWidthMode() == 0) {
            right -= left;
         }

         if (subtable.getHeightMode() == 0) {
            bottom -= top;
         }

         if (right <= 0.0F) {
            right = width - left;
         }

         if (bottom <= 0.0F) {
            bottom = height - top;
         }

         reference = new Rect2(left, top, right, bottom);
      }

      return reference;
   }

   public static CompositeNode2 pickRenderer(LayoutContext4 context, ChartModel series) {
      // Slot 20 is chosen only when the host chart type is not 6 and the axis has a non-empty
      // property 5 whose tags or geometry are missing or have type code 3; otherwise the top of
      // the context is used.
      ParaContext format = (ParaContext)series.getAxis().getProperties().getProperty(5);
      return series.getHost().getChartType() != 6 && format != null && !format.isEmpty() && (format.ensureTags() == null || format.ensureTags().getGeometry() == null || format.ensureTags().getGeometry().getTypeCode() == 3)
         ? context.slot(20)
         : context.peekTop();
   }

   public static StrokeStyle resolveValueWithFlag(DrawingShape2 shape, AbstractRenderer renderer, int flags) throws Exception {
      return resolveValue(shape, renderer, flags, true);
   }
}
