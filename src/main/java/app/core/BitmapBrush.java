package app.core;

import android.graphics.Bitmap;
import android.graphics.Shader;

public final class BitmapBrush extends ShaderPaint
{
  public BitmapBrush(ByteBlob texture)
  {
    setShader(buildShader(texture));
  }

  /**
   * If decoding fails, falls back to a shader built from ShaderPaint.sampleBytes; the decoded
   * bitmap is recycled only if createShader does not return, since the returned shader uses it.
   */
  public static Shader buildShader(ByteBlob texture)
  {
    Bitmap localBitmap = null;
    try
    {
      localBitmap = new BitmapImage(texture).getBitmap2();

      Shader localShader = ShaderPaint.createShader(localBitmap, texture.getWrapMode(), texture.getTransform());
      localBitmap = null;
      return localShader;
    } catch (Exception e) {
      return ShaderPaint.createShaderFromBytes(ShaderPaint.sampleBytes, texture.getWrapMode(), texture.getTransform());
    }
    finally
    {
      if (localBitmap != null)
        localBitmap.recycle();
    }
  }
}
