/*
 * Lays out and renders the shape and text content held by one DmlNode. computeContentRect turns
 * the shape geometry into a box that is scaled, shrunk by the line unit, rotated when vertical and
 * mirrored. getInsetBounds insets that box by the page-setup margins, and getPackedSize packs it
 * as two floats in points. parse pushes the node's box onto the frame's bounds stack and builds
 * the shape layers. When the host has children and a canvas exists, parse also lays out the text,
 * may resize the box to fit it, anchors and rotates it, splits and clips it, and adds it as a
 * layer. Margins, label offsets and the page setup are computed lazily on first read and cached in
 * fields. cachedFrame holds the box before any resize and is written back when parse ends.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.CloneableContent;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.CompositeNode2;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.PointPacker;
import app.core.Rect2;
import app.layout.RenderPostProcessor;
import app.core.ScaleTransformVisitor;
import app.core.StrokeStyle;
import app.core.UnitConverter2;
import app.core.ValueNode;
import java.util.ArrayList;

public final class PageRenderer2 extends FrameRenderer implements Parser {
   /**
    * NaN marks the four margins as not yet computed. The first margin getter fills all four
    * through computeMargins, and later reads reuse them until computeMargins runs again.
    */
   public float marginTop = Float.NaN;
   public float marginLeft = Float.NaN;
   public float marginBottom = Float.NaN;
   public float marginRight = Float.NaN;
   /**
    * NaN marks both label offsets as not yet computed. getLeftOffset and getRightOffset fill them
    * through computeLabelOffsets.
    */
   public float leftOffset = Float.NaN;
   public float rightOffset = Float.NaN;
   public DmlNode context;
   /**
    * Read this through getPageSetup, which fills it from the node's body props on first use. It
    * stays null until then.
    */
   public TextBodyProps pageSetup;
   /**
    * Copy of the node's box taken before parse resizes it to fit the text. The finally block of
    * parse writes it back, and offsetForRotation needs it to be non-null.
    */
   public PositionedBox cachedFrame;

   /**
    * Finds the DmlNode for the element's container and returns that renderer's packed size in
    * points. It returns 0L when no DmlNode is found.
    */
   public static long measurePacked(DrawingElement drawingElement) {
      DmlNode shapeHolder = ComponentLocator.find(drawingElement.getContainer(), DmlNode.class);
      return shapeHolder == null ? 0L : new PageRenderer2(shapeHolder).getPackedSize();
   }

   /**
    * Also sets the inherited pageStyle and styleContext. buildLayers reads styleContext to decide
    * whether to add stroke copies.
    */
   public PageRenderer2(DmlNode page) {
      super(page);
      this.context = page;
      this.pageStyle = page.getLayout3();
      this.styleContext = this.context.getSpacing3();
   }

   /**
    * Builds a new state whose path is the rectangle and puts the element under it as its only
    * child. parse uses this to bound the body, overlay and underlay parts.
    */
   public static GraphicsState6 wrapWithRect(GraphicsState6 element, Rect2 rect) {
      GraphicsState6 result = new GraphicsState6();
      PathNode clip = PathNode.ofRect(rect);
      result.setPath(clip);
      result.addChild(element);
      return result;
   }

   /**
    * The arguments run left, top, right, bottom, and negative values grow the rectangle. For
    * example, inset((0,0)-(100,50), 10, 5, 10, 5) gives the corners (10,5) and (90,45).
    */
   public static Rect2 inset(Rect2 rect, float left, float top, float right, float bottom) {
      return Rect2.fromCorners(rect.getLeft() + left, rect.getTop() + top, rect.getRight() - right, rect.getBottom() - bottom);
   }

   /**
    * Calls computeMargins lazily, so the first read of any one margin sets all four.
    */
   public final float getMarginBottom() {
      if (Float.isNaN(this.marginBottom)) {
         this.computeMargins();
      }

      return this.marginBottom;
   }

   public final float getMarginLeft() {
      if (Float.isNaN(this.marginLeft)) {
         this.computeMargins();
      }

      return this.marginLeft;
   }

   public final float getMarginTop() {
      if (Float.isNaN(this.marginTop)) {
         this.computeMargins();
      }

      return this.marginTop;
   }

   /**
    * Rounds the layout width down to a whole multiple of 1270 by truncating the quotient. For
    * example, a width of 3900 gives 3.07, which becomes 3 and then 3810. Any width below 1270
    * gives 0.
    */
   public final float getUnitSize() {
      float unitSize = (float)this.context.getLayout().getWidth() / 1270.0F;
      return (float)((int)unitSize * 1270);
   }

   public final Rect2 computeContentRect() {
      float unitSize = this.getUnitSize();
      // The packed scale holds the x factor as float bits in its low 32 bits and the y factor in
      // its high half. The box size is multiplied by these factors before the geometry is
      // resolved.
      long scale = FrameRenderer.computeScale(this.context.getHost());
      int width = (int)scale;
      float height = FloatBits.unpackHighFloat(scale);
      long size = FloatBits.packFloats((float)this.context.getOrCreateBox().getWidth() * Float.intBitsToFloat(width), (float)this.context.getOrCreateBox().getHeight() * height);
      ShapeDef customShape = this.context.getShading();
      Rect2 bounds;
      // A nonzero unit size shrinks the canvas by one unit. Empty geometry then falls back to a
      // rectangle inset by half a unit on each side. For example, a size of 100000 x 50000 with
      // unit 3810 gives the corners (1905, 1905) and (98095, 48095).
      if (!MathUtil.isNearZero(unitSize)) {
         customShape.getTransform().setCanvasSize(Float.intBitsToFloat((int)size) - unitSize, FloatBits.unpackHighFloat(size) - unitSize);
         Rect2 lineRect = customShape.resolveGeometry();
         if (lineRect.isEmpty()) {
            float halfUnitSize = unitSize / 2.0F;
            bounds = Rect2.fromCorners(halfUnitSize, halfUnitSize, Float.intBitsToFloat((int)size) - halfUnitSize, FloatBits.unpackHighFloat(size) - halfUnitSize);
         } else {
            AffineTransform shapeMatrix = new AffineTransform();
            float dx = (this.context.getOrCreateBox().getRect().getWidth() - lineRect.getWidth()) / 2.0F;
            float dy = (this.context.getOrCreateBox().getRect().getHeight() - lineRect.getHeight()) / 2.0F;
            shapeMatrix.translate(dx, dy);
            bounds = shapeMatrix.transformBounds(lineRect);
         }
      } else {
         customShape.getTransform().setCanvasSize(Float.intBitsToFloat((int)size), FloatBits.unpackHighFloat(size));
         Rect2 lineRect = customShape.resolveGeometry();
         if (lineRect.isEmpty()) {
            bounds = new Rect2(0.0F, 0.0F, Float.intBitsToFloat((int)size), FloatBits.unpackHighFloat(size));
         } else {
            // Geometry is resolved again here with the same canvas size as the emptiness check
            // above.
            bounds = customShape.resolveGeometry();
         }
      }

      // Vertical text turns the bounds a quarter turn so the width and height trade places.
      if (this.isVertical()) {
         bounds = BoundsEncoder.rotateRect(bounds, 90.0F);
      }

      // Mirroring is done about the center of the scaled size: translate the center to the origin,
      // negate an axis, then translate back. A mirror on Y negates x and a mirror on X negates y.
      // For example, with a size of 100 x 50, an x span of 10..30 becomes 70..90.
      if (this.isMirroredY() || this.isMirroredX()) {
         long position = PointPacker.packFloats(Float.intBitsToFloat((int)size) / 2.0F, FloatBits.unpackHighFloat(size) / 2.0F);
         AffineTransform tmpMatrix = new AffineTransform();
         int positionX = (int)position;
         float positionY = PointPacker.unpackY(position);
         tmpMatrix.translateWith(-Float.intBitsToFloat(positionX), -positionY, 1);
         tmpMatrix.scaleWith(this.isMirroredY() ? -1.0F : 1.0F, this.isMirroredX() ? -1.0F : 1.0F, 1);
         tmpMatrix.translateWith(Float.intBitsToFloat(positionX), positionY, 1);
         bounds = tmpMatrix.transformBounds(bounds);
      }

      return bounds;
   }

   public final Rect2 getInsetBounds() {
      // The argument order sends the top margin to the left edge, the left margin to the top, the
      // bottom margin to the right and the right margin to the bottom. Together with the remap in
      // computeMargins, this sets which border lands on which side.
      return inset(this.computeContentRect(), this.getMarginTop(), this.getMarginLeft(), this.getMarginBottom(), this.getMarginRight());
   }

   /**
    * Swaps the width and height when the setup is rotated, then divides by 12700 to get points.
    * For example, inset bounds of 254000 x 127000 without rotation pack as 20 x 10.
    */
   public final long getPackedSize() {
      Rect2 bounds = this.getInsetBounds();
      float paperWidth = (float)((this.isRotated() ? bounds.getHeight() : bounds.getWidth()) / 12700.0);
      float paperHeight = (float)((this.isRotated() ? bounds.getWidth() : bounds.getHeight()) / 12700.0);
      return FloatBits.packFloats(paperWidth, paperHeight);
   }

   /**
    * Codes 1 and 4 turn by +90 and codes 2, 3, 5 and 6 by -90. Any other value means no turn, so
    * this stays consistent with isRotated.
    */
   public final float getRotation() {
      switch (this.getPageSetup().getPaddingRight()) {
         case 1:
         case 4:
            return 90.0F;
         case 2:
         case 3:
         case 5:
         case 6:
            return -90.0F;
         default:
            return 0.0F;
      }
   }

   /**
    * True for exactly the codes that getRotation maps to plus or minus 90.
    */
   public final boolean isRotated() {
      switch (this.getPageSetup().getPaddingRight()) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            return true;
         default:
            return false;
      }
   }

   /**
    * The normalized host angle must lie in [45,135) or [225,315], and the page setup must be
    * visible. For example, 100 degrees counts as vertical while 180 does not.
    */
   public final boolean isVertical() {
      double rotation = this.context.getHost().getSpanWeight();
      rotation = MathUtil.normalizeAngle(rotation);
      return this.getPageSetup().isVisible()
              && (rotation >= 45.0 && rotation < 135.0 || rotation >= 225.0 && rotation <= 315.0);
   }

   /**
    * Orientation 3 mirrors on both axes, so it matches here and in isMirroredY.
    */
   public final boolean isMirroredX() {
      return this.context.getOrCreateBox().getOrientation() == 2 || this.context.getOrCreateBox().getOrientation() == 3;
   }

   public final boolean isMirroredY() {
      return this.context.getOrCreateBox().getOrientation() == 1 || this.context.getOrCreateBox().getOrientation() == 3;
   }

   /**
    * Starts both offsets at 0, so a container with no children leaves them at 0. Otherwise each
    * side takes the largest border distance plus half its base length over all paragraphs. A
    * side gets 25400 extra only if some paragraph had a styled border there. Negative rotation
    * then swaps the sides.
    */
   public final void computeLabelOffsets() {
      this.leftOffset = 0.0F;
      this.rightOffset = 0.0F;
      if (this.context.getHost().hasChildren()) {
         boolean hasLeft = false;
         boolean hasRight = false;

         // Each item is cast to DocumentElement, so the iterator must yield only paragraphs of
         // that type.
         for (Object item : this.context
                 .getHost()
                 .createIterator(8, false)) {
            DocumentElement paragraph = (DocumentElement)item;
            BorderSpec2 leftBorder = paragraph.getAttributes().getLeft();
            if (leftBorder.hasStyle()) {
               // Takes the border distance plus half the base length and converts it with toEmu.
               // The running max keeps the widest paragraph. For example, distance 4 and base
               // length 2 give 5 before conversion.
               this.leftOffset = Math.max(this.leftOffset, UnitConverter2.toEmu(leftBorder.getDistanceValue() + leftBorder.getBaseLength() / 2.0F));
               hasLeft = true;
            }

            BorderSpec2 rightBorder = paragraph.getAttributes().getRight();
            if (rightBorder.hasStyle()) {
               this.rightOffset = Math.max(this.rightOffset, UnitConverter2.toEmu(rightBorder.getDistanceValue() + rightBorder.getBaseLength() / 2.0F));
               hasRight = true;
            }
         }

         if (hasLeft) {
            this.leftOffset += 25400.0F;
         }

         if (hasRight) {
            this.rightOffset += 25400.0F;
         }

         if (this.getRotation() < 0.0F) {
            float tmp = this.leftOffset;
            this.leftOffset = this.rightOffset;
            this.rightOffset = tmp;
         }
      }
   }

   /**
    * Calls computeLabelOffsets lazily, which sets both sides at once.
    */
   public final float getRightOffset() {
      if (Float.isNaN(this.rightOffset)) {
         this.computeLabelOffsets();
      }

      return this.rightOffset;
   }

   public final float getLeftOffset() {
      if (Float.isNaN(this.leftOffset)) {
         this.computeLabelOffsets();
      }

      return this.leftOffset;
   }

   /**
    * When vertical, the borders map straight across. Otherwise each side takes the next border:
    * top from right, left from top, bottom from left and right from bottom.
    */
   public final void computeMargins() {
      if (this.isVertical()) {
         this.marginTop = this.getPageSetup().getBorders().getTop();
         this.marginLeft = this.getPageSetup().getBorders().getLeft();
         this.marginBottom = this.getPageSetup().getBorders().getBottom();
         this.marginRight = this.getPageSetup().getBorders().getRight();
      } else {
         this.marginTop = this.getPageSetup().getBorders().getRight();
         this.marginLeft = this.getPageSetup().getBorders().getTop();
         this.marginBottom = this.getPageSetup().getBorders().getLeft();
         this.marginRight = this.getPageSetup().getBorders().getBottom();
      }
   }

   @Override
   public final CloneableContent parse(LayoutFrame frame) throws Exception {
      // Every path out of this method reaches the finally block, which pops this entry, so the
      // bounds stack stays balanced even on exceptions.
      frame.getBounds().push(this.context.getOrCreateBox());

      try {
         FrameBox rendererFrame = this.layoutFor(frame);
         GraphicsState6 layers = this.buildLayers(rendererFrame);
         ShapeCanvas activeCanvas = frame.getParent().getStyles().getSettings();
         // With no children or no active canvas, only the float wrap is applied, and only when a
         // text body exists. The shape layers then go straight to the final render.
         if (!this.context.getHost().hasChildren() || activeCanvas == null) {
            if (this.context.getTextBody() != null) {
               layers = FramePositioner.applyFloatWrap(frame, this.context, layers);
            }
         } else {
            // A fill is resolved from the spacing only when the node has no style6. Otherwise no
            // color is used.
            Color2 shapeFill = this.context.getStyle6() == null
                    ? this.context.getSpacing().executeWith(rendererFrame.getFrame())
                    : Color2.NO_COLOR;
            ShapeCanvas shapeRenderModuleCanvas = frame.getParent().getStyles().getSettings();
            // rate holds the page size in points. Its packed width goes to setStrokeWidth and its
            // height to setAlpha on the canvas.
            long rate = this.getPackedSize();
            Path2[] path = this.collectOverlays(frame);
            shapeRenderModuleCanvas.setVisible(this.context.isFitWidth() || path.length % 2 != 0);
            shapeRenderModuleCanvas.setStrokeWidth(Float.intBitsToFloat((int)rate));
            shapeRenderModuleCanvas.setAlpha(FloatBits.unpackHighFloat(rate));
            Object shapeRoot = shapeRenderModuleCanvas.getObject((DrawingShape)this.context.getHost());
            float shapeWidth = UnitConverter2.toEmu(shapeRenderModuleCanvas.getWidth());
            float shapeHeight = UnitConverter2.toEmu(shapeRenderModuleCanvas.getHeight());
            // With an odd overlay count and a canvas narrower than the available width, layout
            // runs again with visibility off. Only the width is re-measured, and the height from
            // the first pass is kept.
            if (path.length % 2 != 0
                    && shapeRenderModuleCanvas.getWidth()
                    < Float.intBitsToFloat((int)rate)) {
               shapeRenderModuleCanvas.setVisible(false);
               shapeRenderModuleCanvas.setStrokeWidth(Float.intBitsToFloat((int)rate));
               shapeRoot = shapeRenderModuleCanvas.getObject((DrawingShape)this.context.getHost());
               shapeWidth = UnitConverter2.toEmu(shapeRenderModuleCanvas.getWidth());
            }

            long shapeSize = FloatBits.packFloats(shapeWidth, shapeHeight);
            // Fit-width or locked nodes resize their box so that the inset area matches the
            // laid-out text. The box copy is saved first so the finally block can restore it.
            if (this.context.isFitWidth() || this.context.isLocked()) {
               shapeSize = this.isRotated() ? FloatBits.packFloats(shapeHeight, shapeWidth) : FloatBits.packFloats(shapeWidth, shapeHeight);
               this.cachedFrame = this.context.getOrCreateBox().copy();
               Rect2 insetBounds = this.getInsetBounds();
               long packedScale = FrameRenderer.computeScale(this.context.getHost());
               PositionedBox positionedBox = this.context.getOrCreateBox();
               // The delta is the scaled box size minus the inset size, which is the total margin.
               // The target is (delta + text size) / scale. For example, width 100000 at scale 1
               // with an inset width of 80000 gives a delta of 20000. Text 50000 wide then gives a
               // target of 70000.
               double widthDelta = (float)(positionedBox.getWidth() * Float.intBitsToFloat((int)packedScale) - insetBounds.getWidth());
               double heightDelta = (float)(positionedBox.getHeight() * FloatBits.unpackHighFloat(packedScale) - insetBounds.getHeight());
               // When rotated, the two flags trade axes, so locked governs the width and fit-width
               // governs the height.
               boolean fitsWidth = this.isRotated() ? this.context.isLocked() : this.context.isFitWidth();
               boolean fitsHeight = this.isRotated() ? this.context.isFitWidth() : this.context.isLocked();
               double targetWidth = fitsWidth
                       ? (widthDelta + Float.intBitsToFloat((int)shapeSize)) / Float.intBitsToFloat((int)packedScale)
                       : positionedBox.getWidth();
               double targetHeight = fitsHeight
                       ? (heightDelta + FloatBits.unpackHighFloat(shapeSize)) / FloatBits.unpackHighFloat(packedScale)
                       : positionedBox.getHeight();
               // Vertical layout stores the targets swapped, since the box itself is turned.
               positionedBox.setWidth(this.isVertical() ? targetHeight : targetWidth);
               positionedBox.setHeight(this.isVertical() ? targetWidth : targetHeight);
               if (!this.getPageSetup().isVisible()) {
                  // The anchor shift depends on the saved rotation being 270, 90 or 45, and it
                  // stays zero for other angles. Note that the anchor is packed with offsetY
                  // first. For example, at 270 a saved 200 x 100 box gives offsetX 50 and offsetY
                  // 100.
                  double rotationToApply = this.cachedFrame.getMatrix().getMinutes();
                  rotationToApply = MathUtil.normalizeAngle(rotationToApply);
                  float offsetX = 0.0F;
                  float offsetY = 0.0F;
                  if (MathUtil.isSameAngle(rotationToApply, 270.0)) {
                     offsetX = (float)(this.cachedFrame.getHeight() / 2.0);
                     offsetY = (float)(this.cachedFrame.getWidth() / 2.0);
                  } else if (MathUtil.isSameAngle(rotationToApply, 90.0)) {
                     offsetX = (float)(positionedBox.getHeight() / 2.0);
                     offsetY = (float)(this.cachedFrame.getWidth() - this.cachedFrame.getHeight() + positionedBox.getHeight()) / 2.0F;
                  } else if (MathUtil.isSameAngle(rotationToApply, 45.0)) {
                     offsetX = (float)(-positionedBox.getHeight());
                     offsetY = (float)(this.cachedFrame.getWidth() - this.cachedFrame.getHeight() - positionedBox.getHeight()) / 2.0F;
                  }

                  positionedBox.setAnchor(PointPacker.packFloats(offsetY, offsetX));
               }

               // Replaces the stack's top entry with the resized box. The layers are then rebuilt
               // from it, keeping only one net push.
               frame.getBounds().pop();
               frame.getBounds().push(this.context.getOrCreateBox());
               layers = this.buildLayers(this.layoutFor(frame));
               // The measurement works on a copy, so rendering children into it leaves the
               // returned layers unchanged.
               GraphicsState6 root = (GraphicsState6)layers.copy();
               if (this.context.getShadow() != null) {
                  this.renderChildren(frame.getBounds(), root);
               }

               root = this.offsetForRotation(root);
               ContentRenderer rootRenderer = new ContentRenderer();
               Rect2 rootMeasuredRect = rootRenderer.renderContent(root);
               // Unless the geometry type code is 3, the measured rect is shrunk by half the
               // layout width on each side. For example, a width of 25400 inflates it by -12700.
               if (this.context.getLayout().getGeometry().getTypeCode() != 3) {
                  float offset = -(float)this.context.getLayout().getWidth() / 2.0F;
                  rootMeasuredRect.inflateInPlace(offset, offset);
               }

               // Stores the measured rect in points as the text body's default mode, and turns it
               // a quarter turn when vertical.
               this.context
                       .getTextBody()
                       .setDefaultMode(
                               new Rect2(
                                       (float)(rootMeasuredRect.getX() / 12700.0),
                                       (float)(rootMeasuredRect.getY() / 12700.0),
                                       (float)(rootMeasuredRect.getWidth() / 12700.0),
                                       (float)(rootMeasuredRect.getHeight() / 12700.0)
                               )
                       );
               if (this.isVertical()) {
                  this.context.getTextBody().setDefaultMode(BoundsEncoder.rotateRect(this.context.getTextBody().getDefaultMode(), 90.0F));
               }

               // Overlays and size are taken again against the resized box. shapeRoot and
               // shapeSize keep their earlier values.
               path = this.collectOverlays(frame);
               rate = this.getPackedSize();
            }

            GraphicsState6 content = (GraphicsState6)shapeRenderModuleCanvas.createRenderer(shapeRoot, FloatBits.packFloats(shapeRenderModuleCanvas.getWidth(), shapeRenderModuleCanvas.getHeight()),
                                                                                           FloatBits.unpackHighFloat(rate), shapeFill).copy();
            ScaleTransformVisitor scaleVisitor = new ScaleTransformVisitor();
            // Applies the 1 to 12700 ratio, the same factor getPackedSize divides by.
            scaleVisitor.applyScaleRatio(content, 1, 12700);
            AffineTransform rotationMatrix = new AffineTransform();
            // Rotates about the center of the laid-out text. rotatedShape is the bounds of the
            // unrotated text rect after that turn, and it drives the anchoring.
            rotationMatrix.rotateAroundPoint(this.getRotation(), PointPacker.packFloats(shapeWidth / 2.0F, shapeHeight / 2.0F));
            Rect2 clip = this.getInsetBounds();
            Rect2 rotatedShape = rotationMatrix.transformBounds(new Rect2(0.0F, 0.0F, shapeWidth, shapeHeight));
            long translation;
            boolean reversed = this.getRotation() < 0.0F;
            // Code 1 centers the text on the axis it does not stack along, code 2 aligns it to the
            // end, and any other code aligns it to the start. With a negative rotation, codes 2
            // and default take y from the opposite anchor.
            switch (this.getPageSetup().getFirstProp()) {
               case 1:
                  if (this.exceedsExtent(rotatedShape, clip)) {
                     translation = this.computeAnchorStart(rotatedShape, clip);
                  } else {
                     float hDisplacement = -rotatedShape.getY();
                     float wDisplacement = -rotatedShape.getX();
                     float xTranslation;
                     float yTranslation;
                     if (this.isRotated()) {
                        // For example, without rotation, a clip with left 1000, top 2000 and
                        // height 10000, plus a shape at the origin 4000 high, gives x = 1000 and y
                        // = 2000 + 3000 = 5000.
                        xTranslation = wDisplacement + (clip.getLeft() + (clip.getWidth() - rotatedShape.getWidth()) / 2.0F);
                        yTranslation = hDisplacement + clip.getTop();
                        if (MathUtil.isSameAngle(this.getRotation(), -90.0)) {
                           yTranslation += clip.getHeight() - rotatedShape.getHeight();
                        }
                     } else {
                        xTranslation = wDisplacement + clip.getLeft();
                        yTranslation = hDisplacement + (clip.getTop() + (clip.getHeight() - rotatedShape.getHeight()) / 2.0F);
                     }

                     translation = PointPacker.packFloats(xTranslation, yTranslation);
                  }
                  break;
               case 2:
                  translation = this.computeAnchorEnd(rotatedShape, clip);
                  if (reversed) {
                     long start = this.computeAnchorStart(rotatedShape, clip);
                     float x = Float.intBitsToFloat((int)translation);
                     float y = PointPacker.unpackY(start);
                     translation = PointPacker.packFloats(x, y);
                  }
                  break;
               default:
                  translation = this.computeAnchorStart(rotatedShape, clip);
                  if (reversed) {
                     long end = this.computeAnchorEnd(rotatedShape, clip);
                     float x = Float.intBitsToFloat((int)translation);
                     float y = PointPacker.unpackY(end);
                     translation = PointPacker.packFloats(x, y);
                  }
            }

            // The anchor translation is applied after the rotation. The result is concatenated
            // onto any transform the content already has, or it becomes the content's transform.
            rotationMatrix.translateWith(Float.intBitsToFloat((int)translation), PointPacker.unpackY(translation), 1);
            if (content.getTransform() == null) {
               content.setTransform(rotationMatrix);
            } else {
               content.getTransform().concatenate(rotationMatrix, 1);
            }

            // Clears the content path before splitting, since wrapWithRect later gives each part
            // its own path.
            content.setPath(null);
            // Splits first on 64 into a remainder and an overlay, then splits the remainder on
            // 262144 into a body and an underlay. The second part of each split may be null.
            GraphicsState6[] overlaySplit = ElementSplitter.splitElement(content, 64);
            GraphicsState6 remaining = overlaySplit[0];
            GraphicsState6 overlayElement = overlaySplit[1];
            GraphicsState6[] underlaySplit = ElementSplitter.splitElement(remaining, 262144);
            GraphicsState6 underlay = underlaySplit[1];
            GraphicsState6 body = underlaySplit[0];
            Rect2 floatWrapBounds = this.computeContentRect();
            float unitSize = this.getUnitSize();
            // Below one point, the unit adds half its value on each side through a negative inset.
            // For example, a unit of 3810 grows each side by 1905, and a unit of 0 leaves the
            // bounds unchanged.
            if (unitSize < 12700.0F) {
               float halfUnitSize = -unitSize / 2.0F;
               floatWrapBounds = inset(floatWrapBounds, halfUnitSize, halfUnitSize, halfUnitSize, halfUnitSize);
            }

            // Arguments run left, top, right, bottom. When rotated, the margins bound left and
            // right while the label offsets widen top and bottom. Otherwise the label offsets
            // widen left and right while the margins bound top and bottom.
            GraphicsState6 clipped = wrapWithRect(body, inset(floatWrapBounds,
                    this.isRotated() ? this.getMarginTop() : -this.getLeftOffset(),
                    this.isRotated() ? -this.getLeftOffset() : this.getMarginLeft(),
                    this.isRotated() ? this.getMarginBottom() : -this.getRightOffset(),
                    this.isRotated() ? -this.getRightOffset() : this.getMarginRight()
            ));
            Rect2 rect = this.computeContentRect();
            if (overlayElement != null) {
               // An overlay on a box whose matrix has a nonzero getMinutes is bounded by the full
               // content rect. Otherwise it is bounded by the inset bounds. The underlay always
               // uses the full content rect.
               clipped.addChild(wrapWithRect(overlayElement, Math.abs(this.context.getOrCreateBox().getMatrix().getMinutes()) > 0.0 ? rect : this.getInsetBounds()));
            }

            if (underlay != null) {
               clipped.addChild(wrapWithRect(underlay, rect));
            }

            // The crop flag is true exactly when the page setup is not visible.
            this.applyCrop(frame.getBounds(), clipped, this.getPageSetup().isVisible() ? false : true);
            // Overlay paths bend the clipped content along them, and the frame decoration is
            // applied afterward.
            if (path != null && path.length > 0) {
               clipped = ContentTransformer.transform(clipped, path, frame.getParent().getRange().getSettings(), frame.getParent().getProps());
               clipped = FrameDecorator.applyDecoration(clipped, frame, this.context);
            }

            if (this.getPageSetup().getColumnStyle() != null
                    && !this.getPageSetup().isVisible()
                    && ContentValidator.isInvalid(this.getPageSetup().getColumnStyle())) {
               clipped = (GraphicsState6)ProcessorChain.renderAtWidth(
                       null,
                       clipped,
                       frame.getParent(),
                       createLayout(this.context, shapeSize, this.getPageSetup().getColumnStyle(), this.getPageSetup().getCellPropsRef()),
                       this.context.isPrinted()
               );
            }

            // The clipped text becomes one child of a ValueNode(32768) added on top of the shape
            // layers.
            CompositeNode2 renderSource = new ValueNode(32768);
            renderSource.addChild(clipped);
            layers.addChild(renderSource);
         }

         // Both branches end here, rendering the children, offsetting for rotation and running the
         // post processor on the result.
         this.renderChildren(frame.getBounds(), layers);
         GraphicsState6 root = this.offsetForRotation(layers);
         CompositeNode2 result = ProcessorChain.renderAtWidth(
                 this.context.getShadow(), root, frame.getParent(), layoutElement(this.context, root), this.context.isPrinted()
         );
         RenderPostProcessor.process(result);
         return result;
      } finally {
         frame.getBounds().pop();
         // Restores the box saved before the fit resize, undoing the setWidth and setHeight
         // changes made above.
         if (this.cachedFrame != null) {
            this.context.setInfo(this.cachedFrame);
         }
      }
   }

   /**
    * Caches the body props on first call, so later changes to the node's body props are not seen
    * by this renderer.
    */
   public final TextBodyProps getPageSetup() {
      if (this.pageSetup == null) {
         this.pageSetup = this.context.getBodyProps();
      }

      return this.pageSetup;
   }

   /**
    * Runs only after a fit resize of a vertical, locked node with children. The wrapper takes over
    * the content's transform. The content gets a translation equal to the gap between the rotated
    * origins of the saved box and the resized box.
    */
   public final GraphicsState6 offsetForRotation(GraphicsState6 content) {
      if (this.isVertical() && this.context.isLocked() && this.context.getHost().hasChildren() && this.cachedFrame != null) {
         GraphicsState6 newState = new GraphicsState6();
         newState.setTransform(content.getTransform());
         Rect2 newRect = BoundsEncoder.rotateRect(
                 new Rect2(0.0F, 0.0F, (float)this.cachedFrame.getWidth(), (float)this.cachedFrame.getHeight()), (float)this.cachedFrame.getMatrix().getMinutes()
         );
         PositionedBox cachedPositionedBox = this.context.getOrCreateBox();
         Rect2 oldRect = BoundsEncoder.rotateRect(
                 new Rect2(0.0F, 0.0F, (float)cachedPositionedBox.getWidth(), (float)cachedPositionedBox.getHeight()), (float)cachedPositionedBox.getMatrix().getMinutes()
         );
         AffineTransform m = new AffineTransform();
         m.translate(newRect.getX() - oldRect.getX(), newRect.getY() - oldRect.getY());
         content.setTransform(m);
         newState.addChild(content);
         return newState;
      }

      return content;
   }

   /**
    * Compares the extent along the axis the text stacks on: the width when rotated, otherwise the
    * height.
    */
   public final boolean exceedsExtent(Rect2 contentBounds, Rect2 insetBounds) {
      return this.isRotated() ? contentBounds.getWidth() > insetBounds.getWidth() : contentBounds.getHeight() > insetBounds.getHeight();
   }

   /**
    * Falls back to the start anchor when the content overflows. Otherwise it aligns to the bottom,
    * and at -90 also to the right. For example, a 4000-high shape at the origin in a clip with top
    * 2000 and height 10000 gets y = 8000.
    */
   public final long computeAnchorEnd(Rect2 contentBounds, Rect2 insetBounds) {
      if (this.exceedsExtent(contentBounds, insetBounds)) {
         return this.computeAnchorStart(contentBounds, insetBounds);
      } else {
         float hDisplacement = -contentBounds.getY();
         float wDisplacement = -contentBounds.getX();
         float yTranslation = hDisplacement + (insetBounds.getTop() + (insetBounds.getHeight() - contentBounds.getHeight()));
         float xTranslation = wDisplacement + insetBounds.getLeft();
         if (MathUtil.isSameAngle(this.getRotation(), -90.0)) {
            xTranslation += insetBounds.getWidth() - contentBounds.getWidth();
         }

         return PointPacker.packFloats(xTranslation, yTranslation);
      }
   }

   /**
    * Moves the content's top-left onto the inset top-left, then shifts to the far side on the axis
    * the rotation turns. For example, content at x -500 and 3000 wide in an inset with left 1000
    * and width 8000 gives x = 1500, and rotation 90 moves it to 6500.
    */
   public final long computeAnchorStart(Rect2 contentBounds, Rect2 insetBounds) {
      float hDisplacement = -contentBounds.getY();
      float wDisplacement = -contentBounds.getX();
      float yTranslation = hDisplacement + insetBounds.getTop();
      float xTranslation = wDisplacement + insetBounds.getLeft();
      if (MathUtil.isSameAngle(this.getRotation(), 90.0)) {
         xTranslation += insetBounds.getWidth() - contentBounds.getWidth();
      }

      if (MathUtil.isSameAngle(this.getRotation(), -90.0)) {
         yTranslation += insetBounds.getHeight() - contentBounds.getHeight();
      }

      return PointPacker.packFloats(xTranslation, yTranslation);
   }

   /**
    * Measures each text run with its font size, style flags and the matching font, then keeps the
    * widest. Items must be TextRun6, and with no runs the result is toEmu(0).
    */
   public final int computeLabelExtent(LayoutFrame frame) throws Exception {
      float maxWidth = 0.0F;

      for (Object item : this.context.getHost().createIterator(21, true)) {
         StructuredNode textRun = (TextRun6)item;
         float currentWidth = new app.core.Layout(
                         (float)textRun.getLayoutCache().getFontSize(),
                         textRun.getLayoutCache().getStyleFlags(),
                         frame.getParent().getRange().getSettings().findFont(textRun.getLayoutCache().getEffectiveFontName(), textRun.getLayoutCache().getStyleFlags()))
                 .getStringWidth(textRun.getText());
         maxWidth = Math.max(maxWidth, currentWidth);
      }

      return UnitConverter2.toEmu(maxWidth);
   }

   /**
    * Builds the overlay paths inside the inset bounds, shifted up by offsetY. Items that simplify
    * to anything other than one child are dropped, so the array may be empty.
    */
   public final Path2[] collectOverlays(LayoutFrame frame) throws Exception {
      ArrayList<Path2> paths = new ArrayList<>();
      Rect2 insetBounds = this.getInsetBounds();
      // One copy of the warp serves as the frame's guide lookup and is evaluated at its scale.
      PresetTextWarp warp = this.context.getBodyProps().getFillProps().copy();
      FrameBox par = this.createRenderer(insetBounds.getSizeBits(), frame, warp.getAdjustments());
      warp.setCanvasSize(par.getScale(), par.getRate());
      AffineTransform mat = new AffineTransform();
      float offsetY;
      // For warp presets other than 2, the shift scales with how far the height exceeds 200 points.
      // A height of twice 200 points gives ratio 1, so the shift equals the label extent.
      if (this.context.getBodyProps().getFillProps().getPreset() == 2) {
         offsetY = 0.0F;
      } else {
         float pointSize = UnitConverter2.pointsToEmu(200);
         float overflowRatio = ((float)this.context.getOrCreateBox().getHeight() - pointSize) / pointSize;
         offsetY = this.computeLabelExtent(frame) * overflowRatio;
      }

      mat.translate(insetBounds.getLeft(), insetBounds.getTop() - offsetY);

      // Each layout item is built against the same renderer and moved by the same matrix, so all
      // paths share one origin.
      for (LayoutContext3 layoutContext : this.context.getBodyProps().getFillProps().getLayoutItems()) {
         PathNode pathNode = PathSimplifier.simplify(LayoutBuilder2.build(layoutContext, par), true);
         pathNode.applyMatrix(mat);
         if (pathNode.childCount() == 1) {
            ListUtils.addAndGetIndex(paths, (Path2)pathNode.getChild(0));
         }
      }

      return paths.toArray(new Path2[0]);
   }

   /**
    * When the style width is positive, each layer child is kept and followed by a stroke-only
    * copy. The copy is mapped into a rect sized by frame scale and rate plus the shape scale, then
    * shifted back by half that scale. For example, rate 100, scale 50 and shape scale 4 give a
    * target of 54 wide by 104 high, moved by -2 on each axis.
    */
   public final GraphicsState6 buildLayers(FrameBox fc) throws Exception {
      GraphicsState6 layers = ShapeBuilder.buildLayer(this.context.getShading(), fc);
      if (this.styleContext != null && this.styleContext.getWidth() > 0.0) {
         GraphicsState6 newState = new GraphicsState6();

         for (int i = 0; i < layers.childCount(); i++) {
            // Every child must be a PathNode, or the cast fails.
            PathNode child = (PathNode)layers.getChild(i);
            PathNode path = child.copyNode(true);
            float shapeScaleDiff = 0.0F;
            if (child.getShape() != null) {
               shapeScaleDiff = child.getShape().getScale();
            }

            float lineWidth = (float)(fc.getRate() + (double)shapeScaleDiff);
            float lineHeight = (float)(fc.getScale() + (double)shapeScaleDiff);
            RenderState renderState = fc.getFrame();
            // Without a start color, the stroke uses the default color.
            Color2 color = Color2.DEFAULT_COLOR;
            if (this.styleContext.getStartColor() != null) {
               color = this.styleContext.getStartColor().resolve(renderState.computeLayout(), renderState.getStyle());
            }

            path.setShape(new StrokeStyle(color, (float)this.styleContext.getWidth()));
            path.setStyle(null);
            Rect2 bounds = renderState.getBounds();
            AffineTransform affineMatrix = AffineTransform.rectMapping(bounds, new Rect2(bounds.getX(), bounds.getY(), lineHeight, lineWidth));
            affineMatrix.translate(-shapeScaleDiff / 2.0F, -shapeScaleDiff / 2.0F);
            path.setMatrix(affineMatrix);
            newState.addChild(child);
            newState.addChild(path);
         }

         layers = newState;
      }

      return layers;
   }

   /**
    * Calls computeMargins lazily, like the other margin getters.
    */
   public final float getMarginRight() {
      if (Float.isNaN(this.marginRight)) {
         this.computeMargins();
      }

      return this.marginRight;
   }
}
