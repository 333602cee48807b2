/*
 * Exposes picture properties as typed getters and setters over a DrawingElement, each reading or
 * writing one numeric key through put and get. setStyle must supply that element before any other
 * call. Fractional values are stored as integers in 16.16 fixed point and divided by 65536 when
 * read, so a stored 98304 reads as 1.5.
 */
package app.layout;

import app.core.Color2;
import app.core.UnitConverter2;

public final class DocumentPropertyStore implements PictureProperties {
   public DrawingElement store;

   @Override
   public final byte[] getBytes() {
      return (byte[])this.get(4110);
   }

   @Override
   public final double getWidth() {
      return ((Integer)this.get(386)).intValue() / 65536.0;
   }

   @Override
   public final boolean isVisible() {
      return (Boolean)this.get(443);
   }

   @Override
   public final int getFlags() {
      return (Integer)this.get(384);
   }

   @Override
   public final Color2 getFillColor() {
      return (Color2)this.get(387);
   }

   @Override
   public final void setBytes(byte[] bytes) {
      // Storing the bytes also writes mode 3 to key 384, the key that getFlags reads.
      this.put(4110, bytes);
      this.setMode(3);
   }

   @Override
   public final Color2 getLineColor() {
      return (Color2)this.get(385);
   }

   @Override
   public final void setLineColor(Color2 color) {
      this.put(385, color);
   }

   @Override
   public final void setVisibleFlag(boolean visible) {
      this.put(443, visible);
   }

   @Override
   public final void setStyle(DrawingElement element) {
      this.store = element;
   }

   @Override
   public final double getMarginLeft() {
      return ((Integer)this.get(395)).intValue() / 65536.0;
   }

   @Override
   public final void setMarginLeft(double value) {
      // A value outside 0 to 1 is rejected before anything is stored.
      if (value < 0.0 || value > 1.0) {
         throw new IllegalArgumentException("Parameter name: value");
      }

      // The value is stored in fixed point under key 386, the key that getWidth reads back.
      this.put(386, UnitConverter2.toFixed16(value));
   }

   @Override
   public final boolean isLocked() {
      // Any nonzero stored integer counts as locked.
      return ((Integer)this.get(405)).intValue() != 0;
   }

   @Override
   public final void setMode(int mode) {
      this.put(384, mode);
   }

   @Override
   public final double getHeight() {
      return ((Integer)this.get(388)).intValue() / 65536.0;
   }

   @Override
   public final ColorOpacity[] getPoints() {
      return (ColorOpacity[])this.get(407);
   }

   @Override
   public final int getPointCount() {
      return (Integer)this.get(396);
   }

   @Override
   public final double getCropTop() {
      return ((Integer)this.get(397)).intValue() / 65536.0;
   }

   @Override
   public final double getCropBottom() {
      return ((Integer)this.get(398)).intValue() / 65536.0;
   }

   /**
    * Every read and write in this class passes through put and get, so a missing store fails on
    * the first call.
    */
   public final void put(int key, Object value) {
      this.store.set(key, value);
   }

   public final Object get(int key) {
      return this.store.get(key);
   }
}
