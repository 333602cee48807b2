/*
 * Turns a bitmap into one bit per pixel by summing its red, green and blue components and
 * comparing the sum against 500. toPackedBits packs the bits into bytes through BiLevelEffect,
 * reading the 8888 pixel bytes that copyToArgb supplies. threshold rewrites a converted bitmap in
 * place as pure black and white. The invert flag swaps which side counts as dark, and both methods
 * treat a sum of exactly 500 as white or unset in either mode.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapBinarizer
{
  public boolean invert;

  public final byte[] toPackedBits(Bitmap bitmap)
  {
    ArgbPixels pixels = copyToArgb(bitmap);
    int sum = 0;
    // Bytes per packed row, rounded up so each row starts on a byte boundary: a width of 10 gives
    // 1 + 1 = 2 bytes.
    int rowBytes = pixels.getWidth() / 8 + (pixels.getWidth() % 8 > 0 ? 1 : 0);
    byte[] packed = new byte[pixels.getHeight() * rowBytes];
    BiLevelEffect bitPacker = new BiLevelEffect(packed);
    for (int j = 0; j < pixels.getHeight(); j++) {
      int offset = pixels.getStride() * j;
      bitPacker.setPosition(j * rowBytes);
      for (int n = 0; n < pixels.getWidth(); n++) {
        sum = (pixels.getPixels()[offset] & 0xFF) + (pixels.getPixels()[(offset + 1)] & 0xFF) + (pixels.getPixels()[(offset + 2)] & 0xFF);

        if (this.invert ? (sum > 500) : sum < 500) {
          bitPacker.addToAccumulator();
        }
        bitPacker.shiftMask();
        offset += 4;
      }

    }

    bitPacker.flush();
    return packed;
  }

  public static ArgbPixels copyToArgb(Bitmap bitmap)
  {
    Bitmap argbBitmap = null;
    try
    {
      if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
        argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      else
        argbBitmap = bitmap;
      ArgbPixels pixels = new ArgbPixels(argbBitmap);

      return pixels;
    }
    finally {
      if ((argbBitmap != bitmap) && (argbBitmap != null))
        argbBitmap.recycle();
    }
  }

  public final Bitmap threshold(Bitmap bitmap)
  {
    bitmap = SpellingSettings.toConvertedBitmap(bitmap);
    int pixelCount = bitmap.getWidth() * bitmap.getHeight();
    int[] pixels = new int[pixelCount];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

    for (int j = 0; j < pixelCount; j++) {
      int sum = (Color.red(pixels[j]) & 0xFF) + (Color.green(pixels[j]) & 0xFF) + (Color.blue(pixels[j]) & 0xFF);

      // Sums run from 0 to 765; inverted mode turns the light pixels black instead.
      boolean white = this.invert ? sum <= 500 : sum >= 500;

      int bit = white ? 0 : 1;
      pixels[j] = (bit != 0 ? Color.BLACK : Color.WHITE);
    }

    bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    return bitmap;
  }
}
