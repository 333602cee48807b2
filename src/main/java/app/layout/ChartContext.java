/*
 * Holds the drawing state for one geometry's shape: layout bounds, a built path region, an image
 * viewport, and lazily built fill, stroke, path node and open path. The constructor fixes bounds,
 * path region and viewport. getPlotArea calls getChart, which calls getLineStyle and getFill and
 * attaches the node to the group, so the first getPlotArea call builds the whole chain. reset and
 * resetPlotArea drop cached pieces so the next getter call rebuilds them; fill and the colour
 * wrapper survive both.
 */
package app.layout;

import app.core.ByteBlob;
import app.core.CloneableContent;
import app.core.FloatBits;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.Graphic;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.StrokeStyle;

public final class ChartContext {
   public Geometry parent;
   public ItemVisitor settings;
   public DrawingShape model;
   public ShapeLayout4 bounds;
   public Region2 transform;
   public CloneableContent data;
   public GraphicsObject fill;
   public ImageViewport renderer;
   public boolean inverted;
   public GraphicsState6 group;
   public Path2 plotArea;
   public boolean hidden = false;
   public ShapeColorWrapper styleInfo;
   public StrokeStyle lineStyle;
   public PathNode chart;
   public Object lineColor;
   public long offset = 0L;
   public ComparisonResult dataRange;

   /**
    * bounds must be built before buildPath and ImageViewport, because both take it as input.
    */
   public ChartContext(Geometry geometry, TransformState transformState, ItemVisitor itemVisitor) {
      this.renderer = null;
      this.transform = null;
      this.parent = geometry;
      this.settings = itemVisitor;
      this.model = (DrawingShape)geometry.getShape();
      long sourceFlags = geometry.getShape().getAspectRatio();
      long resolvedGeometry = geometry.getShape().getBoundingWidth();
      // A non-zero geometry offset replaces the shape's aspect ratio as the source flags and
      // replaces the bounding width with computeEncodedBounds; a zero offset keeps both shape
      // values.
      if (!FloatBits.isZero(geometry.getOffset())) {
         long childSourceFlags = geometry.getOffset();
         resolvedGeometry = geometry.computeEncodedBounds();
         sourceFlags = childSourceFlags;
      }

      this.bounds = new ShapeLayout4(this.model, sourceFlags, transformState);
      this.group = new GraphicsState6();
      Region2 patchRegion = ShapeGeometry2.buildPath(this.model, sourceFlags, resolvedGeometry, this.bounds);
      this.transform = patchRegion;
      this.renderer = new ImageViewport(this.model, this.bounds, patchRegion);
   }

   public final ItemVisitor getSettings() {
      return this.settings;
   }

   public final DrawingShape getModel() {
      return this.model;
   }

   public final void setData(CloneableContent dataObject) {
      this.data = dataObject;
   }

   /**
    * The plot area is an open path created once and attached under the chart node; because
    * getChart runs first, the first call here also creates the chart node, stroke and fill.
    */
   public final Path2 getPlotArea() throws Exception {
      if (this.plotArea == null) {
         this.plotArea = new Path2();
         this.plotArea.setClosed(false);
         this.getChart().addChild(this.plotArea);
      }

      return this.plotArea;
   }

   /**
    * The node's shape is the line style and its style is the fill; either may be null when the
    * line is hidden or no fill applies. The node is added to the group only when it is first
    * created.
    */
   public final PathNode getChart() throws Exception {
      if (this.chart == null) {
         this.chart = new PathNode();
         this.chart.setShape(this.getLineStyle());
         this.chart.setStyle(this.getFill());
         this.group.addChild(this.chart);
      }

      return this.chart;
   }

   public final void setInverted(boolean flag) {
      this.inverted = flag;
   }

   public final void setHidden(boolean flag) {
      this.hidden = flag;
   }

   public final void setOffset(long offsetValue, ComparisonResult dataRangeValue) {
      this.offset = offsetValue;
      this.dataRange = dataRangeValue;
   }

   public final ImageViewport getRenderer() {
      return this.renderer;
   }

   public final Region2 getTransform() {
      return this.transform;
   }

   public final CloneableContent getData() {
      return this.data;
   }

   public final boolean isHidden() {
      return this.hidden;
   }

   public final ComparisonResult getDataRange() {
      return this.dataRange;
   }

   public final long getOffset() {
      return this.offset;
   }

   public final GraphicsObject getFill() throws Exception {
      // A null fill or an Graphic fill is recomputed on every call. Only other results stay
      // cached.
      if (this.fill == null || this.fill instanceof Graphic) {
         // The colour wrapper is built once per context and reused even after fill is reset.
         if (this.styleInfo == null) {
            this.styleInfo = new ShapeColorWrapper(this.model);
         }

         ShapeColorWrapper shapeFill = this.styleInfo;
         // No fill applies when the wrapper is disabled, the model reports isNotType3, or the
         // shape is a plain rectangle; fill stays null, so the next call checks again.
         if (!shapeFill.isEnabled() || this.model.isNotType3() || ShapeChecks.isPlainRect(this.model)) {
            this.fill = null;
            return this.fill;
         }

         // The flip angle is used only by kind 2 and stays 0 unless isFlipped2 is true.
         float flipped = 0.0F;
         if (this.model.isFlipped2()) {
            flipped = (float)this.model.getSpanWeight();
         }

         // outer is the packed end point of the path region, used by the shaded, linear and shader
         // kinds.
         long outer = this.transform.getEnd();
         // Kinds 4, 7, 8 and 10 share the shaded layer, 6 may use a shader, and any kind not
         // listed falls back to a solid layer from the base colour and ratio.
         switch (shapeFill.getKind()) {
            case 1:
               this.fill = ImageSupport.createPatternImage(shapeFill.getRawData(), this.parent.getData(), shapeFill.getBaseColor(), shapeFill.getColor(), (float)shapeFill.getRatio());
               break;
            case 2:
               this.fill = ImageSupport.createImageLayer(shapeFill, this.parent.getData(), flipped, this.inverted);
               break;
            case 3:
               this.fill = ImageSupport.createTransformedImageLayer(shapeFill, this.parent.getData(), this.bounds, this.inverted);
               break;
            case 4:
            case 7:
            case 8:
            case 10:
               this.fill = ImageSupport.createShadedLayer(this.model, outer);
               break;
            case 5:
               this.fill = ImageSupport.createLinearLayer(this.model, outer);
               break;
            case 6:
               if (!this.model.hasBorder() && !ShapeChecks.isSpecialType(this.model)) {
                  // outer holds two floats in one long: the low 32 bits are read with
                  // intBitsToFloat and the high half by unpackHighFloat, and each is halved. For
                  // example, 200 and 100 become the point 100, 50. When reached from getChart,
                  // chart is already assigned before this runs.
                  float x = Float.intBitsToFloat((int)outer) * 0.5F;
                  float y = FloatBits.unpackHighFloat(outer) * 0.5F;
                  this.fill = ImageSupport.createLayerFromShader(this.model, this.chart, PointPacker.packFloats(x, y));
               } else {
                  this.fill = ImageSupport.createLinearLayer(this.model, outer);
               }
               break;
            default:
               this.fill = ImageSupport.createSolidLayer(shapeFill.getBaseColor(), shapeFill.getRatio());
         }
      }

      return this.fill;
   }

   public final ShapeLayout4 getBounds() {
      return this.bounds;
   }

   public final void resetPlotArea() {
      this.plotArea = null;
      this.offset = 0L;
      this.hidden = false;
      this.data = null;
   }

   /**
    * Clears the chart node, stroke and cached line colour on top of the plot-area state; fill,
    * wrapper, bounds and viewport are kept.
    */
   public final void reset() {
      this.chart = null;
      this.lineStyle = null;
      this.lineColor = null;
      this.resetPlotArea();
   }

   /**
    * Builds a fresh viewport from the current bounds and path region without touching any cached
    * drawing objects.
    */
   public final void resetRenderer() {
      this.renderer = new ImageViewport(this.model, this.bounds, this.transform);
   }

   /**
    * Built once and cached; while the line is not visible it stays null and is checked again on
    * each call. Each property switch below throws on a value it does not list, leaving lineStyle
    * partly configured.
    */
   public final StrokeStyle getLineStyle() throws Exception {
      if (this.lineStyle == null) {
         LineStyleAdapter style = this.model.getLineFormat();
         if (!this.model.isLineVisible()) {
            this.lineStyle = null;
         } else {
            byte[] pattern;
            // Stroke flag 1 makes a pattern image from the dash bytes, 2 and 3 wrap the raw bytes
            // in a ByteBlob, and any other value makes a solid layer.
            switch (style.getStrokeFlags()) {
               case 1:
                  pattern = style.getDashBytes();
                  GraphicsObject image = ImageSupport.createPatternImage(pattern, null, style.getGeometry(), style.getStrokeGeometry(), (float)style.getScale());
                  this.lineStyle = new StrokeStyle(image);
                  break;
               case 2:
               case 3:
                  pattern = style.getDashBytes();
                  ByteBlob transform = new ByteBlob(pattern, (byte)0);
                  this.lineStyle = new StrokeStyle(transform);
                  break;
               default:
                  GraphicsObject layer = ImageSupport.createSolidLayer(style.getGeometry(), style.getScale());
                  this.lineStyle = new StrokeStyle(layer);
            }

            int mergeFlags = 0;
            // Join style 0 becomes 1, 1 becomes 0 and 2 stays 2 before being passed to setPhase.
            switch (style.getJoinStyle()) {
               case 0:
                  mergeFlags = 1;
                  break;
               case 1:
                  mergeFlags = 0;
                  break;
               case 2:
                  mergeFlags = 2;
                  break;
               default:
                  throw new IllegalArgumentException();
            }

            this.lineStyle.setPhase(mergeFlags);
            StrokeStyle stroke = this.lineStyle;
            // The model's width is fetched once and cached in lineColor until reset; it must be a
            // Float for the cast below.
            if (this.lineColor == null) {
               this.lineColor = this.model.getWidthPoints();
            }

            stroke.setScale((Float)this.lineColor);
            // getMiterLimit picks dash fractions running from 0 to 1; for example, case 1 splits
            // the span into thirds.
            switch (style.getMiterLimit()) {
               case 0:
                  this.lineStyle.setCustomDashes(new float[]{0.0F, 1.0F});
                  break;
               case 1:
                  this.lineStyle.setCustomDashes(new float[]{0.0F, 0.33333334F, 0.6666667F, 1.0F});
                  break;
               case 2:
                  this.lineStyle.setCustomDashes(new float[]{0.0F, 0.6F, 0.8F, 1.0F});
                  break;
               case 3:
                  this.lineStyle.setCustomDashes(new float[]{0.0F, 0.2F, 0.4F, 1.0F});
                  break;
               case 4:
                  this.lineStyle.setCustomDashes(new float[]{0.0F, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1.0F});
                  break;
               default:
                  throw new IllegalStateException("Unsupported line style.");
            }

            // Values 0 to 4 pass a dash style index directly, while 5 to 10 pass explicit length
            // arrays such as 4, 3 for case 6.
            switch (style.getLineWidth()) {
               case 0:
                  this.lineStyle.setDashStyle(0);
                  break;
               case 1:
                  this.lineStyle.setDashStyle(1);
                  break;
               case 2:
                  this.lineStyle.setDashStyle(2);
                  break;
               case 3:
                  this.lineStyle.setDashStyle(3);
                  break;
               case 4:
                  this.lineStyle.setDashStyle(4);
                  break;
               case 5:
                  this.lineStyle.setActiveDashes(new float[]{1.0F, 3.0F});
                  break;
               case 6:
                  this.lineStyle.setActiveDashes(new float[]{4.0F, 3.0F});
                  break;
               case 7:
                  this.lineStyle.setActiveDashes(new float[]{8.0F, 3.0F});
                  break;
               case 8:
                  this.lineStyle.setActiveDashes(new float[]{4.0F, 3.0F, 1.0F, 3.0F});
                  break;
               case 9:
                  this.lineStyle.setActiveDashes(new float[]{8.0F, 3.0F, 1.0F, 3.0F});
                  break;
               case 10:
                  this.lineStyle.setActiveDashes(new float[]{8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F});
                  break;
               default:
                  throw new IllegalStateException("Unsupported dash style.");
            }

            int cap;
            // The end cap is mapped in reverse, 0 to 2, 1 to 1 and 2 to 0, and the result feeds
            // both setRenderHint and setDashIndex.
            switch (style.getEndCap()) {
               case 0:
                  cap = 2;
                  break;
               case 1:
                  cap = 1;
                  break;
               case 2:
                  cap = 0;
                  break;
               default:
                  throw new IllegalArgumentException();
            }

            StrokeStyle joinTarget = this.lineStyle;
            int join = 0;
            // The join is derived from the same end cap: 0 gives 2, while 1 and 2 keep 0.
            switch (style.getEndCap()) {
               case 0:
                  join = 2;
                  break;
               case 1:
               case 2:
                  break;
               default:
                  throw new IllegalArgumentException();
            }

            joinTarget.setJoin(join);
            this.lineStyle.setRenderHint(cap);
            this.lineStyle.setDashIndex(cap);
         }
      }

      return this.lineStyle;
   }

   public final GraphicsState6 getGroup() {
      return this.group;
   }

   public final void setGroup(GraphicsState6 stateValue) {
      this.group = stateValue;
   }
}
