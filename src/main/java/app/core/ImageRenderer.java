/*
 * Turns raw image data into an encoded bitmap byte array according to the image's layout values.
 * Callers first set data with setData and then call render, which picks one of three decoders.
 * renderIndexed treats getRight() as bits per pixel and looks up each index in colorSpace.
 * render16Bit unpacks 5-bit channels. renderInterleaved reads per-row channel planes. Each decoder
 * fills a BitmapImage pixel by pixel, then copies the pixels into the bitmap, saves it into a
 * ByteBuffer2 and returns the bytes. Both the buffer and the bitmap are released in finally
 * blocks.
 */
package app.core;

public final class ImageRenderer {
   public byte[] data;
   public TextLayoutState image;
   public ObjectTable colorSpace;

   public ImageRenderer(TextLayoutState image, ObjectTable colorSpace) {
      this.image = image;
      this.colorSpace = colorSpace;
   }

   /**
    * Scales a 5-bit value from 0..31 up to 0..255, rounding up: 31 gives 255, and 16 gives
    * ceil(131.6) = 132. The cast to byte keeps the bit pattern, so results above 127 are stored as
    * negative bytes.
    */
   public static byte expand5Bit(int value) {
      return (byte)(int)Math.ceil((double)value * 255.0D / 31.0D);
   }

   public final void setData(byte[] data) {
      this.data = data;
   }

   /**
    * Pixels are packed starting from the most significant bits of each byte. Only widths of 1, 2,
    * 4 or 8 bits are accepted; any other value throws on the first pixel.
    */
   public final byte[] renderIndexed() throws Exception {
      Rectangle bounds = new Rectangle(0, 0, (int)this.image.getFont().getWidth(), (int)this.image.getFont().getHeight());
      BitmapImage bitmap = new BitmapImage(bounds.getWidth(), bounds.getHeight());
      byte[] result;
      try {
         BitmapPixels pixels = bitmap.newRenderer();
         int pixelIndex = 0;

         for(int row = 0; row < bitmap.getHeight3(); ++row) {
            for(int column = 0; column < bitmap.getWidth3(); ++column) {
               // Bit position = bits * pixelIndex. With 4 bits, pixel 2 is in byte 1 with shift 8
               // - (0 + 4) = 4, which is the high nibble; pixel 3 is in byte 1 with shift 0, which
               // is the low nibble.
               int byteIndex = this.image.getRight() * pixelIndex / 8;
               int shift = 8 - (this.image.getRight() * pixelIndex % 8 + this.image.getRight());
               int bits = this.image.getRight();
               int mask;
               switch(bits) {
               case 1:
                  mask = 1;
                  break;
               case 2:
                  mask = 3;
                  break;
               case 4:
                  mask = 15;
                  break;
               case 8:
                  // Only the low 8 bits of the mask are used below, so -1 acts as 255 and selects
                  // the whole byte.
                  mask = -1;
                  break;
               default:
                  throw new IllegalArgumentException("Unexpected component size. Size must be 1, 2, 4 or 8.");
               }

               // Masks the pixel's bits in place, then shifts them down to form the palette index
               // passed to colorSpace.getEntry.
               int colorIndex = (this.data[byteIndex] & 255 & (mask & 255) << shift) >> shift;
               Color2 color = this.colorSpace.getEntry(colorIndex);
               byte blue = (byte)color.blue();
               byte green = (byte)color.green();
               byte red = (byte)color.red();
               byte alpha = (byte)color.alpha();
               pixels.setArgb(bitmap.getWidth3() * row + column, alpha, red, green, blue);
               ++pixelIndex;
            }

            // each row starts at an even pixel index
            if (pixelIndex % 2 > 0) {
               ++pixelIndex;
            }
         }

         pixels.copyToBitmap();
         ByteBuffer2 buffer = new ByteBuffer2();

         try {
            bitmap.saveFormat(buffer, 6);
            result = buffer.toByteArray();
         } finally {
            buffer.dispose();
         }
      } finally {
         bitmap.close();
      }

      return result;
   }

   /**
    * Each pixel takes two bytes read as an unsigned 16-bit value. Offsets run on across rows with
    * no padding. Bits 0-4 go to red, bits 5-9 to green and bits 10-14 to blue, each widened by
    * expand5Bit. Alpha is fixed at 0xFF.
    */
   public final byte[] render16Bit() throws Exception {
      Rectangle bounds = new Rectangle(0, 0, (int)this.image.getFont().getWidth(), (int)this.image.getFont().getHeight());
      BitmapImage bitmap = new BitmapImage(bounds.getWidth(), bounds.getHeight());
      byte[] result;
      try {
         BitmapPixels pixels = bitmap.newRenderer();
         int offset = 0;

         for(int row = 0; row < bitmap.getHeight3(); ++row) {
            for(int column = 0; column < bitmap.getWidth3(); ++column) {
               int value = ByteReader2.readInt16(this.data, offset) & '\uffff';
               byte low = expand5Bit(value & 31);
               byte middle = expand5Bit(value >> 5 & 31);
               byte high = expand5Bit(value >> 10 & 31);
               pixels.setArgb(bitmap.getWidth3() * row + column, (byte)-1, low, middle, high);
               offset += 2;
            }
         }

         pixels.copyToBitmap();
         ByteBuffer2 buffer = new ByteBuffer2();

         try {
            bitmap.saveFormat(buffer, 6);
            result = buffer.toByteArray();
         } finally {
            buffer.dispose();
         }
      } finally {
         bitmap.close();
      }

      return result;
   }

   /**
    * getLeft() is the channel count. Each row occupies width * channels bytes and holds one full
    * plane per channel. For width 10, 3 channels, row 2, column 3, red is at index 63, green at 73
    * and blue at 83. With 4 channels the alpha plane comes first: alpha at 83, red at 93, green at
    * 103, blue at 113.
    */
   public final byte[] renderInterleaved() throws Exception {
      Rectangle bounds = new Rectangle(0, 0, (int)this.image.getFont().getWidth(), (int)this.image.getFont().getHeight());
      BitmapImage bitmap = new BitmapImage(bounds.getWidth(), bounds.getHeight());
      byte[] result;
      try {
         BitmapPixels pixels = bitmap.newRenderer();
         // Stays opaque (0xFF) for 3-channel data; 4-channel data overwrites it with each pixel's
         // own alpha.
         byte alpha = -1;

         for(int row = 0; row < bitmap.getHeight3(); ++row) {
            int offset = 0;

            for(int column = 0; column < bitmap.getWidth3(); ++column) {
               // each row stores its channels one after another
               int redIndex = bitmap.getWidth3() * row * this.image.getLeft() + offset;
               int greenIndex = bitmap.getWidth3() * row * this.image.getLeft() + offset + bitmap.getWidth3();
               int blueIndex = bitmap.getWidth3() * row * this.image.getLeft() + offset + bitmap.getWidth3() * 2;
               if (this.image.getLeft() == 4) {
                  int alphaIndex = bitmap.getWidth3() * row * this.image.getLeft() + offset;
                  alpha = this.data[alphaIndex];
                  redIndex += bitmap.getWidth3();
                  greenIndex += bitmap.getWidth3();
                  blueIndex += bitmap.getWidth3();
               }

               byte[] source = this.data;
               byte blue = source[blueIndex];
               byte green = source[greenIndex];
               byte red = source[redIndex];
               pixels.setArgb(bitmap.getWidth3() * row + column, alpha, red, green, blue);
               ++offset;
            }
         }

         pixels.copyToBitmap();
         ByteBuffer2 buffer = new ByteBuffer2();

         try {
            bitmap.saveFormat(buffer, 6);
            result = buffer.toByteArray();
         } finally {
            buffer.dispose();
         }
      } finally {
         bitmap.close();
      }

      return result;
   }

   /**
    * Dispatch: with no data, a placeholder image is returned. When getTop() is 16, getRight() of 5
    * selects render16Bit and 8 selects renderInterleaved. Any other getRight() emits a warning
    * through context and returns the placeholder. Every other getTop() value goes to
    * renderIndexed.
    */
   public final byte[] render(GraphicsContext context) throws Exception {
      if (this.data == null) {
         return ImageFormats.loadNoImage();
      } else if (this.image.getTop() == 16) {
         if (this.image.getRight() == 5) {
            return this.render16Bit();
         } else if (this.image.getRight() == 8) {
            return this.renderInterleaved();
         } else {
            context.emitComment(0, "Unexpected component size, image will not be rendered.");
            return ImageFormats.loadNoImage();
         }
      } else {
         return this.renderIndexed();
      }
   }
}
