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

  public final Bitmap threshold(Bitmap paramBitmap)
  {
    paramBitmap = SpellingSettings.toConvertedBitmap(paramBitmap);
    int i = paramBitmap.getWidth() * paramBitmap.getHeight();
    int[] arrayOfInt = new int[i];
    paramBitmap.getPixels(arrayOfInt, 0, paramBitmap.getWidth(), 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());

    for (int j = 0; j < i; j++) {
      int m = (Color.red(arrayOfInt[j]) & 0xFF) + (Color.green(arrayOfInt[j]) & 0xFF) + (Color.blue(arrayOfInt[j]) & 0xFF);

      // A sum of exactly 500 comes out white in both modes.
      boolean bool = this.invert ? m <= 500 : m >= 500;

      int k = bool ? 0 : 1;
      // Opaque black (0xFF000000) or opaque white (0xFFFFFFFF).
      arrayOfInt[j] = (k != 0 ? -16777216 : -1);
    }

    paramBitmap.setPixels(arrayOfInt, 0, paramBitmap.getWidth(), 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
    return paramBitmap;
  }
}
