/*
 * Exposes a drawing element's picture as a text payload, with bytes mapped to the picture shape's
 * data and text to its name. Every accessor goes through loadContent, which finds the picture in
 * the element's container and normalizes its stored bytes when ImageFormats asks for it. setBytes
 * first creates an empty PictureElement when none exists, then stores the data. It can also copy
 * normalized bytes into property 4102 of an empty-kind parent shape.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ImageFormats;

public final class ContentStoreAdapter implements TextPayload {
   public DrawingElement element;

   public ContentStoreAdapter(DrawingElement element) {
      this.element = element;
   }

    @Override
   public final byte[] getBytes() throws Exception {
      // Yields null when loadContent finds no picture.
      PictureElement picture = this.loadContent();
      return picture == null ? null : picture.getShape().getData();
   }

    @Override
   public final String getText() throws Exception {
      PictureElement picture = this.loadContent();
      return picture == null ? null : picture.getShape().getName();
   }

    @Override
   public final void setBytes(byte[] data) throws Exception {
      PictureElement picture = this.loadContent();
      if (picture == null) {
         // No picture yet: a new empty one is attached to whichever of PicShape and StyledObject
         // is present, and the lookup is repeated.
         PicShape shape = ComponentLocator.find(this.element.getContainer(), PicShape.class);
         if (shape != null) {
            shape.setPictureElement(new PictureElement());
         }

         StyledObject styled = ComponentLocator.find(this.element.getContainer(), StyledObject.class);
         if (styled != null) {
            styled.setStyle(new PictureElement());
         }

         picture = this.loadContent();
      }

      // Still null if the container has neither component, so the picture step is skipped.
      if (picture != null) {
         picture.getShape().setData(data);
      }

      // Runs whether or not a picture was found, storing the normalized form of the given data.
      if (this.element.getParentShape() != null && this.element.getParentShape().isEmptyKind()) {
         this.element.getParentShape().set(4102, ImageDecoder.normalizeBytes(data));
      }
   }

    @Override
   public final void setText(String text) throws Exception {
      PictureElement picture = this.loadContent();
      // Without a picture there is nowhere to store the name.
      if (picture == null) {
         return;
      }

      picture.getShape().setName(text);
   }

   public final PictureElement loadContent() throws Exception {
      PictureElement picture = null;
      // PicShape is consulted only when a StyledObject is also present. Without a StyledObject the
      // result is null; otherwise the picture comes from the PicShape or, failing that, from the
      // StyledObject's style.
      StyledObject styled = ComponentLocator.find(this.element.getContainer(), StyledObject.class);
      if (styled != null) {
         PicShape shape = ComponentLocator.find(this.element.getContainer(), PicShape.class);
         if (shape != null) {
            picture = shape.getPicture();
         } else {
            picture = ComponentLocator.find(styled.getStyle2(), PictureElement.class);
         }
      }

      if (picture != null) {
         byte[] data = picture.getShape().getData();
         // Normalized data is written back, so even a read through getBytes or getText can change
         // the stored bytes.
         if (data != null && ImageFormats.needsNormalization(data)) {
            data = ImageDecoder.normalizeBytes(data);
            picture.getShape().setData(data);
         }
      }

      return picture;
   }
}
