/*
 * Renders a picture from the bytes in its BinaryAttachment into a ByteBlob fragment. process
 * resolves the bytes, runs the renderer over the attachments, reads the image bounds, optionally
 * insets them, crops by the effects rectangle, maps the region onto the clipped area and renders
 * the text body. Visible pictures are then centred and scaled by the state's zoom. The line width
 * lives in the attachment list as the last type-5 node. Getters create missing parts on demand, so
 * equals and hashCode always work on non-null values.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ByteBlob;
import app.core.Color2;
import app.core.DoubleHash;
import app.core.GraphicsObject;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.ObjectUtils;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ValueHolder4;

public class PictureElement extends Element2 {
   public Renderable textBody;
   public CropRect effects;
   public int inset;
   public boolean visible;
   public ElementProcessor renderer;
   public BinaryAttachment shape;

   /**
    * Only effects is created eagerly; the text body and shape are created by their getters on
    * first use.
    */
   public PictureElement() {
      this.visible = true;
      this.effects = new CropRect();
   }

   public final void setInset(int insetValue) {
      this.inset = insetValue;
   }

   public final void setEffects(CropRect listValue) {
      this.effects = listValue;
   }

   public final void setShape(BinaryAttachment attachment) {
      this.shape = attachment;
   }

   public final void setTextBody(Renderable editRange) {
      this.textBody = editRange;
   }

   public final void setVisible(boolean flag) {
      this.visible = flag;
   }

   public final Renderable getTextBody() {
      if (this.textBody == null) {
         this.textBody = new StretchFillShape();
      }

      return this.textBody;
   }

   public final CropRect getEffects() {
      if (this.effects == null) {
         this.effects = new CropRect();
      }

      return this.effects;
   }

   public final boolean isVisible4() {
      return this.visible;
   }

   public final int getInset() {
      return this.inset;
   }

   /**
    * The picture's extension list (its extLst entries keyed by uri), created empty on first use.
    */
   public ExtendableElement extensible;

   public final ExtendableElement getExtensible() {
      if (extensible == null) {
         extensible = new ExtendableElement() {
         };
      }
      return extensible;
   }

   public final BinaryAttachment getShape() {
      if (this.shape == null) {
         this.shape = new BinaryAttachment();
      }

      return this.shape;
   }

   /**
    * Scans from the end so the last type-5 attachment wins, returning null when none exists; a
    * type-5 entry must be a NumericNode or the cast throws.
    */
   public final NumericNode getLineProperty() {
      int index = this.getShape().getAttachments().size() - 1;

      while (index >= 0) {
         if (this.getShape().getAttachments().get(index).getType() == 5) {
            return (NumericNode)this.getShape().getAttachments().get(index);
         }

         --index;
      }

      return null;
   }

   @Override
   public final double getWidth() {
      NumericNode lineNode = this.getLineProperty();
      // With no width node the width defaults to 1.0.
      return lineNode == null ? 1.0 : lineNode.getValue();
   }

   @Override
   public boolean equals(Object other) {
      // Both sides are read through getters, which create missing parts first, so calling equals
      // can allocate objects on either element.
      if (!super.equals(other)) {
         return false;
      } else {
         PictureElement otherElement = (PictureElement)other;
         return otherElement.inset == this.inset
            && otherElement.visible == this.visible
            && ObjectUtils.equalsSafe(otherElement.getEffects(), this.getEffects())
            && ObjectUtils.equalsSafe(otherElement.getTextBody(), this.getTextBody())
            && ObjectUtils.equalsSafe(otherElement.getShape(), this.getShape());
      }
   }

   @Override
   public int hashCode() {
      // The getters never return null, so each check below passes and each part is hashed,
      // allocating defaults when fields were unset.
      int hash = super.hashCode() ^ DoubleHash.hashInt(this.inset) ^ DoubleHash.hashBoolean(this.visible);
      if (this.getEffects() != null) {
         hash ^= this.getEffects().hashCode();
      }

      if (this.getTextBody() != null) {
         hash ^= this.getTextBody().hashCode();
      }

      if (this.getShape() != null) {
         hash ^= this.getShape().hashCode();
      }

      return hash;
   }

   /**
    * Updates the last type-5 node, or appends a new one when none exists, so getWidth returns this
    * value afterwards.
    */
   @Override
   public final void setMarginLeft(double widthValue) {
      NumericNode lineNode = this.getLineProperty();
      if (lineNode == null) {
         lineNode = new NumericNode();
         this.getShape().getAttachments().add(lineNode);
      }

      lineNode.setValue(widthValue);
   }

   @Override
   public final GraphicsObject process(RenderState state) throws Exception {
      byte[] imageBytes = this.getShape().resolveBytes();
      // With no bytes, a holder of Color2.NONE is returned and no renderer is created.
      if (imageBytes == null) {
         return new ValueHolder4(Color2.NONE);
      } else {
         ByteBlob imageFragment = new ByteBlob(imageBytes, (byte)0);
         // The TransformRunner is created on the first non-empty render and reused after that.
         if (this.renderer == null) {
            this.renderer = new TransformRunner();
         }

         this.renderer.process(imageFragment, state, this.getShape().getAttachments());
         LayoutRect imageBounds = ImageFormats.readInfo(imageBytes);
         // A non-zero inset is applied as the same padding on both axes.
         if (this.inset != 0) {
            int sourceX = imageBounds.getX();
            int sourceY = imageBounds.getY();
            int sourceWidth = imageBounds.getRight();
            int sourceHeight = imageBounds.getBottom();
            int padding = this.inset;
            imageBounds = LayoutRect.ofBounds(sourceX, sourceY, sourceWidth, sourceHeight, padding, padding);
         }

         float width = imageBounds.getWidth();
         float height = imageBounds.getHeight();
         Rect2 defaultRegion = new Rect2(0.0F, 0.0F, width, height);
         Rect2 region = this.getEffects().applyBounds(defaultRegion);
         // Clip the effect bounds to the image area
         float left = region.getLeft() < 0.0F ? 0.0F : region.getLeft();
         // Right and bottom are capped at the image's right and bottom; for example, a region
         // right of 120 against an image right of 100 gives 100.
         float right = region.getRight() > imageBounds.getRight() ? imageBounds.getRight() : region.getRight();
         float top = region.getTop() < 0.0F ? 0.0F : region.getTop();
         float bottom = region.getBottom() > imageBounds.getBottom() ? imageBounds.getBottom() : region.getBottom();
         imageFragment.setMode(Rect2.fromCorners(left, top, right, bottom));
         // Maps the unclipped effects region onto the clipped rectangle just stored as the
         // fragment's mode.
         AffineTransform fitMatrix = AffineTransform.rectMapping(region, imageFragment.getMode());
         imageFragment.getTransform().concatenate(fitMatrix, 1);
         this.getTextBody().render(imageFragment, state, imageBounds);
         // An invisible picture skips both the centring and the zoom transforms.
         if (!this.visible) {
            return imageFragment;
         } else {
            AffineTransform centerMatrix = TimeValueFactory.create(
               state, PointPacker.packFloats(state.getBounds().getWidth() / 2.0F, state.getBounds().getHeight() / 2.0F)
            );
            imageFragment.getTransform().concatenate(centerMatrix, 1);
            // A negative zoom on an axis adds a translation of the full width or height on that
            // axis; for example, a zoomX of -1 with width 50 gives a translateX of 50, and a
            // positive zoom gives 0.
            float translateX = state.getZoomX() < 0.0
               ? state.getBounds().getWidth()
               : 0.0F;
            float translateY = state.getZoomY() < 0.0 ? state.getBounds().getHeight() : 0.0F;
            AffineTransform scaleMatrix = new AffineTransform((float)state.getZoomX(), 0.0F, 0.0F, (float)state.getZoomY(), translateX, translateY);
            imageFragment.getTransform().concatenate(scaleMatrix, 1);
            return imageFragment;
         }
      }
   }

   @Override
   public final Color2 executeWith(RenderState state) {
      return Color2.TRANSPARENT;
   }

   /**
    * Copies the inset and visibility and deep-copies only the parts that are set; renderer and
    * extensible are not copied, and the renderer is recreated on the next process call.
    */
   @Override
   public final Element2 duplicate() {
      PictureElement element = new PictureElement();
      element.inset = this.inset;
      element.visible = this.visible;
      if (this.effects != null) {
         element.effects = this.effects.copy();
      }

      if (this.textBody != null) {
         element.textBody = this.textBody.copy();
      }

      if (this.shape != null) {
         element.shape = this.shape.deepCopy();
      }

      return element;
   }

   @Override
   public final int getTypeCode() {
      return 0;
   }
}
