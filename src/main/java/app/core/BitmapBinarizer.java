package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapBinarizer
{
  public boolean invert;

  /**
   * Packs the bitmap into 1-bit rows of ceil(width/8) bytes; a pixel sets its bit when R+G+B is
   * below 500, or above 500 when invert is set.
   */
  public final byte[] toPackedBits(Bitmap paramBitmap)
  {
    ArgbPixels localArgbPixels = copyToArgb(paramBitmap);
    int i = 0;
    int m = localArgbPixels.getWidth() / 8 + (localArgbPixels.getWidth() % 8 > 0 ? 1 : 0);
    byte[] arrayOfByte = new byte[localArgbPixels.getHeight() * m];
    BiLevelEffect localBiLevelEffect = new BiLevelEffect(arrayOfByte);
    for (int j = 0; j < localArgbPixels.getHeight(); j++) {
      int k = localArgbPixels.getStride() * j;
      localBiLevelEffect.setPosition(j * m);
      for (int n = 0; n < localArgbPixels.getWidth(); n++) {
        // Only the sum is used, so the channel order within the four bytes does not matter.
        i = (localArgbPixels.getPixels()[k] & 0xFF) + (localArgbPixels.getPixels()[(k + 1)] & 0xFF) + (localArgbPixels.getPixels()[(k + 2)] & 0xFF);

        if (this.invert ? (i > 500) : i < 500) {
          localBiLevelEffect.addToAccumulator();
        }
        localBiLevelEffect.shiftMask();
        k += 4;
      }

    }

    localBiLevelEffect.flush();
    return arrayOfByte;
  }

  /**
   * Non-ARGB_8888 bitmaps are copied first; the copy is recycled before returning, the caller's
   * bitmap never.
   */
  public static ArgbPixels copyToArgb(Bitmap paramBitmap)
  {
    Bitmap localBitmap = null;
    try
    {
      if (paramBitmap.getConfig() != Bitmap.Config.ARGB_8888)
        localBitmap = paramBitmap.copy(Bitmap.Config.ARGB_8888, true);
      else
        localBitmap = paramBitmap;
      ArgbPixels localArgbPixels = new ArgbPixels(localBitmap);

      return localArgbPixels;
    }
    finally {
      if ((localBitmap != paramBitmap) && (localBitmap != null))
        localBitmap.recycle();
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

      // A sum of exactly 500 comes out white in both modes.
      boolean white = this.invert ? sum <= 500 : sum >= 500;

      int bit = white ? 0 : 1;
      // Opaque black (0xFF000000) or opaque white (0xFFFFFFFF).
      pixels[j] = (bit != 0 ? Color.BLACK : Color.WHITE);
    }

    bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    return bitmap;
  }
}
