/*
 * Converts a source drawing into a new DrawingShape whose numbered properties describe its
 * geometry, stroke and image. buildProperties clones the source's attributes and content and maps
 * the shading name to a shape type. For a preset type it applies default adjustments from
 * offsetTable; for any other type it builds path segments and vertices on a 21600-unit frame. It
 * then copies stroke, spacing, deep-cloned children and image data, and runs BorderIdVisitor over
 * the result. The built shape also stays in the result field until the next call.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.IntMap;
import app.core.StrokeStyle;
import app.core.ValueHolder4;

public final class ChartFormatter {
   /**
    * Size of the reference coordinate frame; safeRatio and the non-preset frame both scale against
    * it.
    */
   public static int fullCircle = 21600;
   /**
    * Default adjustment values per preset shape type, filled by the static block; entry i is
    * written to property 327 + i.
    */
   public static IntMap<int[]> offsetTable = new IntMap<>();
   public DrawingShape result;

   /**
    * Returns fullCircle scaled by numerator / denominator, or plain fullCircle when the
    * denominator is near zero; for example 200 over 100 gives 43200.
    */
   public static double safeRatio(double numerator, double denominator) {
      return MathUtil.isZero(denominator) ? fullCircle : (double)fullCircle * (numerator / denominator);
   }

   public final DrawingShape buildProperties(DrawingShape srcDrawing) throws Exception {
      // Detached clones, so editing the result's attributes and content leaves the source drawing
      // unchanged.
      StyleDefaults srcDefaultAttrs = (StyleDefaults)srcDrawing.getAttributes().cloneDetached();
      this.result = new DrawingShape(srcDrawing.getDocument());
      this.result.setAttributes(srcDefaultAttrs);
      this.result.setContent((TextProperties2)srcDrawing.getContentHolder().cloneDetached());
      FieldProperties srcMathProps = this.result.getContentHolder().getShape();
      if (srcMathProps != null && srcMathProps.getTarget() != null) {
         Node5 container = srcMathProps.getTarget().getParent();
         // Property 781 is copied from the new attributes onto the parent of the content shape's
         // target when that parent has node type 18.
         if (container != null && container.getNodeType() == 18) {
            srcDefaultAttrs.copyKeyTo(((DrawingShape)container).getAttributes(), 781);
         }
      }

      CxnShape shapeDef = (CxnShape)srcDrawing.getContainer();
      RenderContext6 context = new RenderContext6(srcDrawing.getDocument(), new StyleContext3());
      StyleSet2 inheritedAttrs = shapeDef.getStyle6();
      if (inheritedAttrs == null) {
         inheritedAttrs = new StyleSet2();
      }

      RenderState styleState = new RenderState(shapeDef, context, inheritedAttrs);
      int shape = ColorParser2.toShapeType(shapeDef.getShading().getName());
      if (srcDrawing.hasTextBox() && shape == 1) {
         shape = 202;
      }

      if (ColorParser2.isPresetShape(shape)) {
         this.result.setOrder(shape);
         int[] modifierValues = offsetTable.get(shape);
         if (modifierValues != null) {
            for(int i = 0; i < modifierValues.length; ++i) {
               // For every type but 67 a zero entry is skipped, leaving that property unset, and a
               // nonzero one depends on the frame's height-to-width quotient.
               if (shape != 67) {
                  if (modifierValues[i] != 0) {
                     // Integer division: a 200 by 100 frame gives 2, so an entry of 10800 becomes
                     // 21600 - 10800 * 2 = 0; a square frame gives 1 and keeps the entry; a frame
                     // wider than tall gives 0, so the value becomes 21600.
                     int val = this.result.getFrameHeight() / this.result.getFrameWidth();
                     if (val != 1) {
                        val = (int)((double)fullCircle - (double)modifierValues[i] * (this.result.getFrameHeight() / this.result.getFrameWidth()));
                     } else {
                        val = val * modifierValues[i];
                     }

                     this.result.set(i + 327, val);
                  }
               } else {
                  // Type 67 writes every entry, reduced by PresetShapes.computeScaledOffset only
                  // when the frame is taller than wide.
                  int val = modifierValues[i];
                  if (this.result.getFrameHeight() > this.result.getFrameWidth()) {
                     val -= PresetShapes.computeScaledOffset(this.result.getFrameWidth(), this.result.getFrameHeight(), modifierValues[i]);
                  }

                  this.result.set(i + 327, val);
               }
            }
         }

         switch(shape) {
         case 85:
         case 86:
         case 87:
         case 88:
         case 185:
         case 186:
            // These preset types also set the boolean property 443.
            this.result.set(443, true);
         }
      } else {
         double w = (double)fullCircle;
         double h = (double)fullCircle;
         // Types 0 and 100 keep a square 21600 frame; otherwise the longer side is stretched by
         // the aspect ratio. A 200 by 100 shape gives scale 43200, so w = 43200 and h = 21600; 100
         // by 200 gives scale 10800, so h = safeRatio(200, 100) = 43200; equal sides stay 21600
         // each.
         if (shape != 0 && shape != 100) {
            double scale = safeRatio(shapeDef.getWidth(), shapeDef.getHeight());
            if (!MathUtil.isClose(scale, (double)fullCircle)) {
               if (scale > (double)fullCircle) {
                  w = scale;
               } else {
                  h = safeRatio(shapeDef.getHeight(), shapeDef.getWidth());
               }
            }
         }

         FrameBox frame = new FrameBox(w, h, shapeDef.getLayout(), shapeDef.getSpacing(), styleState, shapeDef.getShading().getTransform());
         PathBuilder cb = new PathBuilder(srcDrawing, frame);
         this.result.set(326, cb.getSegments());
         this.result.set(325, cb.getVertices());
         // Frame size is stored as integers rounded half to even.
         this.result.set(4127, (int)MathUtils.roundHalfEven(w));
         this.result.set(4128, (int)MathUtils.roundHalfEven(h));
      }

      if (shapeDef.getLayout() != null) {
         StrokeStyle strokeAttr = shapeDef.getLayout().buildShapeSpec(styleState, false);
         if (strokeAttr != null) {
            this.result.set(459, (int)strokeAttr.getWidth());
            ValueHolder4 colorNode = ComponentLocator.castOrNull(strokeAttr.getBrush(), ValueHolder4.class);
            if (colorNode != null) {
               this.result.set(448, colorNode.getValue());
            }
         }
      }

      if (shapeDef.getSpacing() != null) {
         this.result.set(385, shapeDef.getSpacing().executeWith(styleState));
      }

      // Children are deep-cloned after the properties are set, so the visitor below walks them
      // too.
      for (Node5 drawing : (NodeCollection<Node5>)srcDrawing.getChildIterator()) {
         this.result.appendChild(drawing.cloneNode(true));
      }

      this.result.accept(new BorderIdVisitor());
      if (srcDrawing.getFillFormat().getRawData() != null) {
         // The image property id depends on whether the shape definition is a
         // PicShape.
         this.result.set(srcDrawing.getContainer() instanceof PicShape ? 4102 : 4110, srcDrawing.getFillFormat().getRawData());
      }

      return this.result;
   }

   static {
      offsetTable.put(52, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
      offsetTable.put(46, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
      offsetTable.put(190, new int[]{1350});
      offsetTable.put(192, new int[]{1350});
      offsetTable.put(200, new int[]{1350});
      offsetTable.put(197, new int[]{1350});
      offsetTable.put(49, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
      offsetTable.put(43, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
      offsetTable.put(55, new int[]{10800});
      offsetTable.put(106, new int[]{6300, 24300});
      offsetTable.put(38, new int[]{10800});
      offsetTable.put(39, new int[]{10800, 10800});
      offsetTable.put(40, new int[]{10800, 10800, 10800});
      offsetTable.put(105, new int[]{10800, 18900, 16200});
      offsetTable.put(103, new int[]{10800, 18900, 5400});
      offsetTable.put(102, new int[]{10800, 18900, 16200});
      offsetTable.put(104, new int[]{10800, 18900, 5400});
      offsetTable.put(188, new int[]{1350});
      offsetTable.put(67, new int[]{10800});
      offsetTable.put(80, new int[]{14035, 0, 16200});
      offsetTable.put(65, new int[]{18000});
      offsetTable.put(15, new int[]{10800});
      offsetTable.put(66, new int[]{10800});
      offsetTable.put(77, new int[]{7565, 0, 5400});
      offsetTable.put(69, new int[]{10800});
      offsetTable.put(81, new int[]{5603, 0, 5400});
      offsetTable.put(57, new int[]{4050});
      offsetTable.put(94, new int[]{10800});
      offsetTable.put(53, new int[]{0, 3600});
      offsetTable.put(54, new int[]{0, 18000});
      offsetTable.put(13, new int[]{10800});
      offsetTable.put(78, new int[]{14035, 0, 16200});
      offsetTable.put(58, new int[]{2700});
      offsetTable.put(93, new int[]{10800});
      offsetTable.put(68, new int[]{10800});
      offsetTable.put(79, new int[]{7565, 0, 5400});
      offsetTable.put(70, new int[]{0, 10800});
      offsetTable.put(82, new int[]{5603, 0, 5400});
      offsetTable.put(64, new int[]{2700});
      offsetTable.put(63, new int[]{6300, 24300});
      offsetTable.put(61, new int[]{6300, 24300});
      offsetTable.put(62, new int[]{6300, 24300});
   }
}
