/*
 * Lays out a Cartesian chart with 3D depth: each series is pushed back by a per-series offset
 * (offsetX, offsetY) worked out from the view's angle and tilt and from the bar width. Layout
 * passes first strip the depth padding made with the old offsets, then recompute the offsets via
 * updateRotation, then add the padding again, so the margins follow the current depth. Rendering
 * draws the back, side and floor faces, the gridlines and the depth-axis ticks and labels from the
 * same packed corner points. Most of them are moved by the full-depth transform from getTransform,
 * which is cached on first use.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

public class Chart3dView extends CartesianAxis {
   /**
    * Built lazily by getTransform from the offsets current at that moment; later offset changes do
    * not reach it.
    */
   public AffineTransform depthTransform;
   /**
    * Horizontal shift for one series step; total depth is this times getSeriesCount().
    */
   public float offsetX;
   /**
    * Vertical shift for one series step, applied negated in every translate so a positive value
    * moves points up.
    */
   public float offsetY;
   /**
    * Guards maxCachedValue so series labels are measured only once.
    */
   public boolean maxCachedValueSet;
   public float maxCachedValue;
   /**
    * Set once a clamp factor was stored; getScale falls back to 1 only while this is false.
    */
   public boolean scaleSet;
   public float scale;

   public Chart3dView(ChartDocument environment, Item2 chartModel, LayoutContext4 chartStyle,
         Rect2 bounds, boolean horizontal) throws Exception {
      super(environment, chartModel, chartStyle, bounds, horizontal);
      if(!this.getDecoder().isShadowEnabled()) {
         this.context.getRect().getProps().onEvent(1, 2, "Perspective view of 3D charts is not supported.");
      }

      // Each side keeps at least room for the depth or for half a radius, chosen by the offset's
      // sign; e.g. offsetX 4 with 3 series keeps paddingLeft at least trailingHalfRadius() and
      // paddingTop at least 12.
      this.paddingLeft = Math.max(this.paddingLeft, this.offsetX > 0.0F?this.trailingHalfRadius():Math.abs(this.offsetX * this.getSeriesCount()));
      this.paddingTop = Math.max(this.paddingTop, this.offsetX < 0.0F?this.trailingHalfRadius():Math.abs(this.offsetX * this.getSeriesCount()));
      this.paddingRight = Math.max(this.paddingRight, this.offsetY < 0.0F?this.leadingHalfRadius():Math.abs(this.offsetY * this.getSeriesCount()));
      this.paddingBottom = Math.max(this.paddingBottom, this.offsetY > 0.0F?this.leadingHalfRadius():Math.abs(this.offsetY * this.getSeriesCount()));
   }

   /**
    * Adds room for the series labels and the horizontal depth run; shiftPositionBackward subtracts
    * exactly the same amounts, so the two must be paired with unchanged offsets between them.
    */
   private void expandHorizontalBounds() throws Exception {
      float labelWidth = this.showsSeriesLabels()?this.getMaxSeriesHeight():0.0F;
      if(this.isLeftRotation()) {
         this.paddingTop += labelWidth;
      } else {
         this.paddingLeft += labelWidth;
      }

      // A positive offsetX adds its run to the top; otherwise subtracting the non-positive product
      // adds its magnitude to the left.
      if(this.offsetX > 0.0F) {
         this.paddingTop += this.offsetX * this.getSeriesCount();
      } else {
         this.paddingLeft -= this.offsetX * this.getSeriesCount();
      }

   }

   public final void applyTransform(GraphicsState6 state) {
      // The state gets its own AffineTransform instance filled from the cached depth transform
      // rather than the cached object itself.
      state.setTransform(new AffineTransform());
      state.getTransform().copyFrom(this.getTransform());
   }

   public final FramedContent createDataSeries(ChartModel series) throws Exception {
      // Builds the framed caption for one series from its display name, using the series axis
      // renderer and number format, the palette run and paragraph props, the path builder and the
      // context height; label placement and getMaxSeriesHeight both measure its bounds.
      return FramedContent.buildFramed(PointFactory.fromString(series.getDisplayName()), new GraphicsContext(this.getSeriesModel().getRenderer(), this.getSeriesModel().getNumberFormat(), this.context.getHelper().getPalette().getRunProps(), this.context.getHelper().getPalette().getParaProps(), this.context.getHelper().getPathBuilder(), this.context.getHeight()), this.context, false);
   }

   /**
    * Adds one four-cornered face to slot 0; the flag picks the encoder or the state stack as the
    * style source, and shade is applied to the style after the path is attached.
    */
   public final void drawWallFace(long first, long second, long third, long fourth, ParaContext lineOptions,
         Options options, int shade, boolean useMaxOptions) throws Exception {
      PathNode path = PathNode.ofPoints(new long[]{first, second, third, fourth}, false, true);
      if(useMaxOptions) {
         PointFactory.applyCellStyle(path, lineOptions, options, this.context.getHelper().getEncoder(), 0);
      } else {
         PointFactory.applyCellStyle(path, lineOptions, options, this.context.getHelper().getStateStack(), 0);
      }

      this.context.slot(0).addChild(path);
      path.setStyle(ShapeTransformer2.scaleEffect(path.getStyle(), shade));
   }

   /**
    * Draws count + 1 pairs of lines along both axes at the cross (auto) value, moving all four
    * endpoints back by step series depths after each pair; e.g. 4 series and step 0.5 give count
    * 8, so lines sit at depths 0, 0.5, through 4.
    */
   public final void drawAxisLines(ParaContext lineOptions, double step, boolean major) throws Exception {
      if(lineOptions != null) {
         AffineTransform stepTransform = new AffineTransform();
         stepTransform.translate(this.offsetX * (float)step, -this.offsetY * (float)step);
         long horizontalStart = this.positionOf(this.leadingPlane.getFormatter().getMinValue(), this.trailingPlane.getFormatter().getAutoValue());
         long horizontalEnd = this.positionOf(this.leadingPlane.getFormatter().getMaxValue(), this.trailingPlane.getFormatter().getAutoValue());
         long verticalStart = this.positionOf(this.leadingPlane.getFormatter().getAutoValue(), this.trailingPlane.getFormatter().getMinValue());
         long verticalEnd = this.positionOf(this.leadingPlane.getFormatter().getAutoValue(), this.trailingPlane.getFormatter().getMaxValue());
         // Truncating cast, so a step that does not divide the series count stops short of the
         // back wall.
         int count = (int)(this.getSeriesCount() / step);

         for(int index = 0; index <= count; ++index) {
            this.addRangeOfType(horizontalStart, horizontalEnd, lineOptions, major);
            this.addRangeOfType(verticalStart, verticalEnd, lineOptions, major);
            horizontalStart = stepTransform.transformPoint(horizontalStart);
            horizontalEnd = stepTransform.transformPoint(horizontalEnd);
            verticalStart = stepTransform.transformPoint(verticalStart);
            verticalEnd = stepTransform.transformPoint(verticalEnd);
         }
      }

   }

   /**
    * Depth is split by sine into a horizontal part (angle) and a vertical part (tilt); if the
    * vertical part exceeds getMaxDepthStep both are scaled by the same factor, e.g. max 10,
    * offsetY 20, offsetX 8 gives scale 0.5, offsetY 10, offsetX 4.
    */
   public final void applyRotation(float depth) {
      this.offsetX = (float)Math.sin(MathUtil.toRadians(this.getDecoder().getAngle())) * depth;
      this.offsetY = depth * (float)Math.sin(MathUtil.toRadians(this.getPerspectiveMode()));
      if(Math.abs(this.getMaxDepthStep()) < Math.abs(this.offsetY)) {
         this.scale = this.getMaxDepthStep() / Math.abs(this.offsetY);
         this.scaleSet = true;
         this.offsetY *= this.getScale();
         this.offsetX *= this.getScale();
      }

   }

   public final float getScale() {
      if(!this.scaleSet) {
         this.scale = 1.0F;
         this.scaleSet = true;
      }

      return this.scale;
   }

   /**
    * Returns the tallest series caption height; with no series it caches 0.
    */
   public final float getMaxSeriesHeight() throws Exception {
      if(!this.maxCachedValueSet) {
         float maxHeight = 0.0F;

         for(Object series : this.axisSettings.getSeries()) {
            maxHeight = Math.max(maxHeight, this.createDataSeries((ChartModel)series).getBounds().getHeight());
         }

         this.maxCachedValue = maxHeight;
         this.maxCachedValueSet = true;
      }

      return this.maxCachedValue;
   }

   public final boolean showsSeriesLabels() {
      // Series captions appear only for a non-negative tilt, a present series axis that is not a
      // category axis and has shadow display off.
      return this.getPerspectiveMode() >= 0 && this.getSeriesModel() != null && !this.getSeriesModel().isCategoryAxis() && !this.getSeriesModel().isShowShadow();
   }

   @Override
   public void onPostLayout() throws Exception {
      if(this.getSeriesCount() > 1) {
         // Centres the area left by clamping: with progress 200 and scale 0.75, 25 goes to each of
         // top and left.
         float inset = (this.getProgress() - this.getProgress() * this.getScale()) / 2.0F;
         this.paddingTop += inset;
         this.paddingLeft += inset;
      }

      // Runs after the inset so layoutAxes sees the padded values.
      this.layoutAxes();
   }

   public int getPerspectiveMode() {
      return this.getDecoder().getTilt();
   }

   public boolean isSeriesSwapped() {
      return false;
   }

   public final boolean isLeftRotation() {
      return this.getDecoder().getAngle() < 180;
   }

   /**
    * Caps one series step so all steps together span at most three quarters of getTop(); e.g. top
    * 120 with 3 series gives 30.
    */
   public final float getMaxDepthStep() {
      return this.getTop() * 3.0F / 4.0F / this.getSeriesCount();
   }

   /**
    * Never returns null. With no floor it returns a fresh empty style.
    */
   public final CloneableStyle getWallStyle() {
      if(this.chart.getAreaStyle() == null) {
         return new CloneableStyle();
      }

      return this.chart.getAreaStyle();
   }

   /**
    * Returns 1 without a series axis, so depth math still has one step; otherwise the list size,
    * which may be 0.
    */
   public int getSeriesCount() {
      if(this.getSeriesModel() == null) {
         return 1;
      }

      return this.axisSettings.getSeries().size();
   }

   public final AxisOptions getSeriesModel() {
      // Requires axisSettings to be a TargetHolder, or the cast throws.
      return ((TargetHolder)this.axisSettings).getTarget();
   }

   // Offset covering the full depth of all series.
   public final AffineTransform getTransform() {
      if(this.depthTransform == null) {
         this.depthTransform = new AffineTransform();
         // One translate covering every series, so it maps a front point to the matching point on
         // the back wall.
         this.depthTransform.translate(this.offsetX * this.getSeriesCount(), -this.offsetY * this.getSeriesCount());
      }

      return this.depthTransform;
   }

   @Override
   public final void afterBuild() throws Exception {
      if(this.getSeriesModel() != null && !this.getSeriesModel().isShowShadow()) {
         double majorStep;
         // Non-auto maximum and minimum are used as the major and minor gridline steps; auto gives
         // 1 and half the major step.
         if(!this.getSeriesModel().isMaximumAuto()) {
            majorStep = this.getSeriesModel().getMaximumValue();
         } else {
            majorStep = 1.0D;
         }

         double minorStep = !this.getSeriesModel().isMinimumAuto()?this.getSeriesModel().getMinimumValue():majorStep / 2.0D;

         // Minor lines are drawn before major lines, each only when its format exists.
         if(this.getSeriesModel().getNumberFormatOverride() != null) {
            this.drawAxisLines(this.getSeriesModel().getNumberFormatOverride().getRoot(), minorStep, false);
         }

         if(this.getSeriesModel().getLinkedFormat() != null) {
            this.drawAxisLines(this.getSeriesModel().getLinkedFormat().getRoot(), majorStep, true);
         }

         // The base pass runs only when the series axis exists and does not show shadow.
         super.afterBuild();
      }
   }

   @Override
   public final GraphicsState6 measureLeading() throws Exception {
      GraphicsState6 state = super.measureLeading();
      // Moves the leading axis and the slot 22 overlay onto the back plane when the trailing axis
      // kind matches the rotation side: kind 1 for angles of 180 or more, kind 2 below 180.
      if(this.getDecoder().getAngle() >= 180 && this.trailingPlane.getAxisKind() == 1 || this.getDecoder().getAngle() < 180 && this.trailingPlane.getAxisKind() == 2) {
         GraphicsState6 overlay = this.context.slot(22);
         this.applyTransform(state);
         this.applyTransform(overlay);
      }

      return state;
   }

   public final void growVerticalBounds() {
      if(this.offsetY > 0.0F) {
         this.paddingRight += this.offsetY * this.getSeriesCount();
      } else {
         this.paddingBottom -= this.offsetY * this.getSeriesCount();
      }

   }

   @Override
   public final GraphicsState6 measureTrailing() throws Exception {
      GraphicsState6 state = super.measureTrailing();
      if(this.getPerspectiveMode() < 0 && this.leadingPlane.getAxisKind() == 0) {
         // With a negative tilt and leading kind 0 the trailing axis and its overlay are emptied.
         state.clear();
         this.context.slot(23).clear();
      }

      if(this.leadingPlane.getAxisKind() == 3) {
         // The copy is taken and added to slot 11 before the state is pushed to the back plane.
         CloneableContent content = state.getChild(0).copy();
         this.context.slot(11).addChild(content);
         GraphicsState6 overlay = this.context.slot(23);
         this.applyTransform(state);
         this.applyTransform(overlay);
      }

      return state;
   }

   /**
    * Undoes growVerticalBounds for the same offsets: positive offsetY is taken off paddingRight,
    * otherwise its magnitude off paddingBottom.
    */
   public final void shrinkVerticalBounds() {
      if(this.offsetY > 0.0F) {
         this.paddingRight -= this.offsetY * this.getSeriesCount();
      } else {
         this.paddingBottom += this.offsetY * this.getSeriesCount();
      }

   }

   @Override
   public final void beforeRender() throws Exception {
      // Without a path cache no plot background is added.
      if(this.chart.getLayoutContext().getPathCache() == null) {
         return;
      }

      this.context.slot(10).addChild(super.createPlotBackground());
   }

   @Override
   public final void afterRender() throws Exception {
      // A negative tilt draws no depth ticks or series labels.
      if(this.getPerspectiveMode() < 0) {
         return;
      }

      if(this.getSeriesModel() != null && !this.getSeriesModel().isShowShadow()) {
         long first = this.positionOf(this.leadingPlane.getFormatter().getMinValue(), this.trailingPlane.getFormatter().getAutoValue());
         long second = this.positionOf(this.leadingPlane.getFormatter().getMaxValue(), this.trailingPlane.getFormatter().getAutoValue());
         // The x coordinate sits in the low 32 bits as float bits; start takes the endpoint with
         // smaller x, end the larger, and left rotation walks from the larger.
         long start = Float.intBitsToFloat((int)first) < Float.intBitsToFloat((int)second)?first:second;
         long end = Float.intBitsToFloat((int)first) > Float.intBitsToFloat((int)second)?first:second;
         start = this.isLeftRotation()?end:start;
         AffineTransform stepTransform = new AffineTransform();
         stepTransform.translate(this.offsetX, -this.offsetY);
         GraphicsState6 tickLayer = this.context.slot(13);
         int index = 0;
         long previous = start;
         long current = previous;

         // Visits getSeriesCount() + 1 depth positions, one per series boundary; e.g. 3 series
         // give 4 ticks.
         while(index <= this.getSeriesCount()) {
            int currentBits = (int)current;
            float tickStart = Float.intBitsToFloat(currentBits);
            float tickEnd = Float.intBitsToFloat(currentBits);
            int spacing = this.getSeriesModel().getSpacing();
            float shifted;
            // Spacing 0 draws a tick straddling the position by half the trailing size on each
            // side; 1 and other values draw a one-sided tick whose side flips with rotation; the x
            // offset is applied to the tick's start.
            if(spacing != 0) {
               float offset;
               if(spacing != 1) {
                  if(this.isLeftRotation()) {
                     offset = this.trailingPlane.computeHalfSize();
                  } else {
                     offset = -this.trailingPlane.computeHalfSize();
                  }
               } else if(!this.isLeftRotation()) {
                  offset = this.trailingPlane.computeHalfSize();
               } else {
                  offset = -this.trailingPlane.computeHalfSize();
               }

               shifted = tickStart + offset;
            } else {
               shifted = tickStart + this.trailingPlane.computeHalfSize();
               tickEnd -= this.trailingPlane.computeHalfSize();
            }

            // Spacing 3 draws no tick but still steps and labels.
            if(this.getSeriesModel().getSpacing() != 3) {
               this.addRange(PointPacker.packFloats(shifted, PointPacker.unpackLowFloat(current)), PointPacker.packFloats(tickEnd, PointPacker.unpackLowFloat(current)), this.getSeriesModel().getNumberFormat(), tickLayer);
            }

            // Next position is one series step back; labels sit midway between current and next.
            long next = stepTransform.transformPoint(current);
            if(index % PointFactory.countTiles(this.offsetY, this.getSeriesModel().getRenderer(), this.context) == 0) {
               // series are labelled in reverse order when the depth is zero
               int seriesIndex;
               if(this.getSeriesModel().getFillProperties().getFlag() == 0) {
                  seriesIndex = this.axisSettings.getSeries().size() - (index + 1);
               } else {
                  seriesIndex = index;
               }

               // Bounds check drops positions with no series, e.g. the last one (index equal to
               // size, or -1 once reversed).
               if(this.showsSeriesLabels() && seriesIndex >= 0 && seriesIndex < this.axisSettings.getSeries().size()) {
                  FramedContent label = this.createDataSeries(this.axisSettings.getSeries().get(seriesIndex));
                  // With left rotation the label sits label-size to the right; otherwise it is
                  // moved left by its own height plus that size.
                  float labelOffset = this.isLeftRotation()?this.getSeriesModel().computeLabelSize():-(label.getBounds().getHeight() + this.getSeriesModel().computeLabelSize());
                  long position;
                  if(this.isSeriesSwapped()) {
                     position = PointPacker.packFloats(Float.intBitsToFloat(currentBits) + labelOffset, PointPacker.unpackLowFloat(current));
                  } else {
                     position = PointPacker.packFloats((Float.intBitsToFloat(currentBits) + Float.intBitsToFloat((int)next)) / 2.0F + labelOffset, (PointPacker.unpackLowFloat(current) + PointPacker.unpackLowFloat(next)) / 2.0F);
                  }

                  // Subtracting half the height centres the label on the position's second
                  // coordinate.
                  label.getContent().getTransform().translate(Float.intBitsToFloat((int)position), PointPacker.unpackLowFloat(position) - label.getBounds().getHeight() / 2.0F);
                  this.context.slot(21).addChild(label.getContent());
               }
            }

            ++index;
            previous = current;
            current = next;
         }

         // After the loop previous holds the last visited position, so the depth axis line runs
         // from start to the full depth.
         this.addRange(start, previous, this.getSeriesModel().getNumberFormat(), tickLayer);
      }
   }

   /**
    * Removes what expandHorizontalBounds added, so it must run before the offsets change.
    */
   public final void shiftPositionBackward() throws Exception {
      float labelWidth = this.showsSeriesLabels()?this.getMaxSeriesHeight():0.0F;
      if(this.isLeftRotation()) {
         this.paddingTop -= labelWidth;
      } else {
         this.paddingLeft -= labelWidth;
      }

      if(this.offsetX > 0.0F) {
         this.paddingTop -= this.offsetX * this.getSeriesCount();
      } else {
         this.paddingLeft += this.offsetX * this.getSeriesCount();
      }

   }

   public void updateRotation() {
      // Point width is the leading extent (progress or top, by firstIsLeading) split over the
      // points; the bar width from it becomes the depth fed to applyRotation.
      float extent = this.firstIsLeading?this.getProgress():this.getTop();
      float pointWidth = extent / this.axisSettings.getPointCount();
      this.applyRotation(PointFactory.computeBarWidth(this.axisSettings, pointWidth, this.getDecoder().getWidth()));
   }

   public void layoutAxes() throws Exception {
      // Runs only with more than one trailing label and at least one series.
      if(this.trailingPlane.getFormatter().getLabelCount() > 1 && this.getSeriesModel() != null && this.getSeriesCount() != 0) {
         // Old depth padding is removed before updateRotation changes the offsets, then rebuilt
         // from the new ones; swapping this order would leave stale padding behind.
         this.shiftPositionBackward();
         this.shrinkVerticalBounds();
         this.updateRotation();
         this.expandHorizontalBounds();
         this.growVerticalBounds();
         // With exactly two leading labels the vertical depth padding is removed again and the
         // offsets recomputed without re-adding it.
         if(this.leadingPlane.getFormatter().getLabelCount() == 2) {
            this.shrinkVerticalBounds();
            this.updateRotation();
         }

         // A single series reserves a third of the measured text, more series half, before
         // centring the rest into the right and bottom paddings.
         float ratio = this.getSeriesCount() == 1?0.33333334F:0.5F;
         float inset = (this.getTop() - this.leadingPlane.measureText() * ratio) / 2.0F;
         this.paddingRight += inset;
         this.paddingBottom += inset;
         float labelEdge = FloatBits.unpackHighFloat(this.getMaxLabelSize()) + this.leadingPlane.computeLabelSize();
         float edge;
         float shift;
         // If the chosen edge is short of label room, padding moves between right and bottom so
         // that edge equals labelEdge; e.g. right 10, bottom 30, labelEdge 25 with labels inside
         // gives right 25, bottom 15.
         if(this.leadingPlane.isLabelOutside()) {
            edge = this.paddingBottom;
            shift = edge - labelEdge;
         } else {
            edge = this.paddingRight;
            shift = labelEdge - edge;
         }

         if(edge < labelEdge) {
            this.paddingRight += shift;
            this.paddingBottom -= shift;
         }

         float remaining = this.paddingBottom;
         // A non-positive bottom is folded into right and zeroed, then the offsets follow the
         // changed area.
         if(remaining <= 0.0F) {
            this.paddingRight += remaining;
            this.paddingBottom = 0.0F;
            this.updateRotation();
         }

      }
   }

   @Override
   public final void prepare() throws Exception {
      long cornerA = this.positionOf(this.leadingPlane.getFormatter().getMinValue(), this.trailingPlane.getFormatter().getMinValue());
      long cornerB = this.positionOf(this.leadingPlane.getFormatter().getMaxValue(), this.trailingPlane.getFormatter().getMinValue());
      long cornerC = this.positionOf(this.leadingPlane.getFormatter().getMinValue(), this.trailingPlane.getFormatter().getMaxValue());
      long cornerD = this.positionOf(this.leadingPlane.getFormatter().getMaxValue(), this.trailingPlane.getFormatter().getMaxValue());
      // Far corners are the front corners pushed by the full series depth.
      long farA = this.getTransform().transformPoint(cornerA);
      long farB = this.getTransform().transformPoint(cornerB);
      long farC = this.getTransform().transformPoint(cornerC);
      long farD = this.getTransform().transformPoint(cornerD);
      if(this.chart.getWallStyle() != null) {
         // Back wall joins the four far corners at full shade 100, styled from the encoder side.
         this.drawWallFace(farA, farB, farD, farC, this.chart.getWallStyle().ensureFill(), this.chart.getWallStyle().getFont(), 100, false);
      }

      if(this.chart.getBorderStyle() != null) {
         // Side wall runs along the leading-minimum edge from front to back at shade 50.
         this.drawWallFace(cornerA, cornerC, farC, farA, this.chart.getBorderStyle().ensureFill(), this.chart.getBorderStyle().getFont(), 50, true);
      }

      if(this.getWallStyle() == null) {
         return;
      }

      // With firstIsLeading the floor sits on the trailing maximum under default stacking, else on
      // the trailing minimum.
      if(this.firstIsLeading) {
         if(this.trailingPlane.isDefaultStacking()) {
            this.drawWallFace(cornerC, cornerD, farD, farC, this.getWallStyle().ensureFill(), this.getWallStyle().getFont(), 75, true);
         } else {
            this.drawWallFace(cornerA, cornerB, farB, farA, this.getWallStyle().ensureFill(), this.getWallStyle().getFont(), 75, true);
         }
      }

      // A plane at the crossing value is added unless the leading axis comes first and the cross
      // value equals the minimum, where the floor above already covers it.
      if(!this.firstIsLeading || !MathUtil.approxEquals(this.trailingPlane.getFormatter().getAutoValue(), this.trailingPlane.getFormatter().getMinValue())) {
         long edgeStart = this.firstIsLeading?this.positionOf(this.leadingPlane.getFormatter().getMinValue(), this.trailingPlane.getFormatter().getAutoValue()):this.positionOf(this.leadingPlane.getFormatter().getAutoValue(), this.trailingPlane.getFormatter().getMinValue());
         long edgeEnd;
         if(this.firstIsLeading) {
            edgeEnd = this.positionOf(this.leadingPlane.getFormatter().getMaxValue(), this.trailingPlane.getFormatter().getAutoValue());
         } else {
            edgeEnd = this.positionOf(this.leadingPlane.getFormatter().getAutoValue(), this.trailingPlane.getFormatter().getMaxValue());
         }

         long farStart = this.getTransform().transformPoint(edgeStart);
         this.drawWallFace(edgeStart, edgeEnd, this.getTransform().transformPoint(edgeEnd), farStart, this.getWallStyle().ensureFill(), this.getWallStyle().getFont(), 75, true);
      }
   }

   @Override
   public final int getIndex() {
      return this.getSeriesModel().getFillProperties().getFlag();
   }

   @Override
   public final void addTicks(long from, long to, boolean primary, boolean major) throws Exception {
      AxisOptions axis;
      // Primary ticks take x from the span ends and y from each scale point; secondary ones swap
      // the roles.
      if(primary) {
         axis = this.trailingPlane;
      } else {
         axis = this.leadingPlane;
      }

      AxisScale axisScale = axis.getFormatter();
      TextBlock[] points;
      if(major) {
         points = axisScale.getAllPoints();
      } else {
         points = axisScale.getLabelPoints();
      }

      // Major lines use every scale point and the linked format; minor lines use the label points
      // and the override format.
      ParaContext lineOptions = (major?axis.getLinkedFormat():axis.getNumberFormatOverride()).getRoot();
      int length = points.length;

      for(int index = 0; index < length; ++index) {
         TextBlock point = points[index];
         long position = this.positionOf(point.getHeight(), point.getHeight());
         float x;
         float y;
         if(primary) {
            x = Float.intBitsToFloat((int)from);
            y = PointPacker.unpackLowFloat(position);
         } else {
            x = Float.intBitsToFloat((int)position);
            y = PointPacker.unpackLowFloat(from);
         }

         long start = PointPacker.packFloats(x, y);
         if(primary) {
            x = Float.intBitsToFloat((int)to);
            y = PointPacker.unpackLowFloat(position);
         } else {
            x = Float.intBitsToFloat((int)position);
            y = PointPacker.unpackLowFloat(to);
         }

         long end = PointPacker.packFloats(x, y);
         long farStart = this.getTransform().transformPoint(start);
         long farEnd = this.getTransform().transformPoint(end);
         // Each gridline runs front-to-back then along the back wall; in second mode past 180
         // degrees it runs along the back wall and then forward to the front end.
         if(axis.isSecondMode() && this.getDecoder().getAngle() > 180) {
            this.addRangeArray(new long[]{farStart, farEnd, end}, lineOptions, major);
         } else {
            this.addRangeArray(new long[]{start, farStart, farEnd}, lineOptions, major);
         }
      }

   }

   @Override
   public final AffineTransform getItem(int gap) {
      // Integer division before adding 1: gap 150 gives divisor 2, gap 99 gives 1.
      float divisor = gap / 100 + 1;
      float stepY = this.offsetY / divisor;
      AffineTransform matrix = new AffineTransform();
      matrix.translate(this.offsetX / divisor, -stepY);
      return matrix;
   }

   @Override
   public final AffineTransform getCell(int index, int gap) {
      // Offset is half the gap share of one step plus index full steps; e.g. gap 150, index 2,
      // offsetX 10 gives 5 * 0.75 + 20 = 23.75.
      float divisor = gap / 100 + 1;
      float halfGap = gap / 200.0F;
      float steps = index;
      AffineTransform matrix = new AffineTransform();
      matrix.translate(this.offsetX / divisor * halfGap + this.offsetX * steps, -(this.offsetY / divisor * halfGap + this.offsetY * steps));
      return matrix;
   }

   @Override
   public final float getRight() {
      return this.offsetX;
   }

   @Override
   public final float getEnd() {
      return this.offsetY;
   }

   @Override
   public final Rect2 getViewport() {
      // Grows the front area to enclose the full depth; e.g. paddingLeft 50, offsetX -4, 3 series
      // gives x 38 and width progress + 12.
      float x = this.offsetX < 0.0F?this.paddingLeft + this.offsetX * this.getSeriesCount():this.paddingLeft;
      float y = this.offsetY > 0.0F?this.paddingRight - this.offsetY * this.getSeriesCount():this.paddingRight;
      float width = this.getProgress() + Math.abs(this.offsetX) * this.getSeriesCount();
      float height = this.getTop() + Math.abs(this.offsetY) * this.getSeriesCount();
      return new Rect2(x, y, width, height);
   }

   @Override
   public final void computeLayout() throws Exception {
      // Base layout first, then the depth padding is rebuilt around fresh offsets.
      super.computeLayout();
      this.shiftPositionBackward();
      this.updateRotation();
      this.expandHorizontalBounds();
      this.growVerticalBounds();
   }

   @Override
   public final void initLayout() throws Exception {
      super.initLayout();
      // First pass only computes offsets and adds the horizontal padding; the vertical part is
      // added later by computeLayout.
      this.updateRotation();
      this.expandHorizontalBounds();
   }
}
