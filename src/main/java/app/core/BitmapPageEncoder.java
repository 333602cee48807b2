/*
 * Runs a bitmap through compression-specific preprocessing and hands it to a TiffWriter as a page.
 * encodePage must come first: it stores the compression, binarization and threshold settings,
 * creates the writer, and writes the first page with resolution and compression set in a
 * TiffDirectory. writePage then reuses those stored settings for each later page. pageCount is
 * shared between the two methods and numbers the pages.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapPageEncoder {
   public Bitmap bitmap;
   public int pageCount;
   public TiffWriter writer;
   public int compression;
   public int binarization;
   public byte threshold;
   public OutputPosition options;

   /**
    * Compression 2 converts the image to grayscale in place. Compression 3 or 4 replaces the image
    * with a bilevel copy. Any other value returns the bitmap unchanged. An unknown binarization
    * value is rejected only when compression is 3 or 4.
    */
   public static Bitmap processBitmap(BitmapImage bitmap, int compression, int binarization, byte threshold) throws Exception {
      if (compression != 2) {
         // Compression 3 and 4 need a bilevel image
         if (compression == 3 || compression == 4) {
            if (binarization == 0) {
               // Binarization 0 thresholds the bitmap and keeps the source's horizontal and
               // vertical dpi.
               Bitmap image = new BitmapBinarizer().threshold(bitmap.getBitmap());
               bitmap = new BitmapImage(image, bitmap.getXDpi(), bitmap.getYDpi());
            } else {
               if (binarization != 1) {
                  throw new IllegalArgumentException("Parameter name: binarizationMethod");
               }

               // Binarization 1 converts to grayscale, then filters with the caller's threshold.
               // The result is wrapped without dpi values.
               Bitmap picture = bitmap.getBitmap();
               picture = GrayscaleConverter.convert(picture);
               PixelFilter filter = new DefaultPattern();
               filter.setThreshold(threshold);
               picture = filter.filter(picture);
               bitmap = new BitmapImage(picture);
            }
         }
      } else {
         bitmap.toGrayscale();
      }

      return bitmap.getBitmap();
   }

   /**
    * Needs encodePage to have run first; before that, writer is null and this call throws
    * NullPointerException. The page index is taken before it is incremented, so after encodePage
    * has written page 0 the first call here writes index 1.
    */
   public final void writePage(BitmapImage image) throws Exception {
      Bitmap bitmap = processBitmap(image, this.compression, this.binarization, this.threshold);
      this.writer.writeImage(this.pageCount++, bitmap);
   }

   public final void encodePage(BitmapImage image, OutputPosition output, int compression, int binarization, byte threshold) throws Exception {
      TiffDirectory dir;
      this.threshold = threshold;
      this.options = output;
      this.compression = compression;
      this.binarization = binarization;
      // Preprocessing happens before the compression switch, so an unsupported compression is only
      // rejected after the image has been processed and a writer created.
      this.bitmap = processBitmap(image, compression, binarization, threshold);
      this.writer = new TiffWriter();
      this.writer.setOutput(output);
      dir = new TiffDirectory();
      // Resolution is read from the caller's image, not the processed one, because binarization 1
      // builds a BitmapImage without dpi.
      dir.setXResolution(image.getXDpi());
      dir.setYResolution(image.getYDpi());
      // Maps the caller's compression codes 1 to 6 onto TiffWriter.COMPRESSIONS indices 9, 0, 1,
      // 2, 3 and 4 respectively.
      switch (this.compression) {
         case 1:
            dir.setCompression(TiffWriter.COMPRESSIONS[9]);
            break;
         case 2:
            dir.setCompression(TiffWriter.COMPRESSIONS[0]);
            break;
         case 3:
            dir.setCompression(TiffWriter.COMPRESSIONS[1]);
            break;
         case 4:
            dir.setCompression(TiffWriter.COMPRESSIONS[2]);
            break;
         case 5:
            dir.setCompression(TiffWriter.COMPRESSIONS[3]);
            break;
         case 6:
            dir.setCompression(TiffWriter.COMPRESSIONS[4]);
            break;
         default:
            throw new IllegalArgumentException("compression: " + this.compression);
      }

      this.writer.encode(dir, this.bitmap, true);
      ++this.pageCount;
   }
}
