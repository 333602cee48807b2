package app.core;

import android.graphics.Bitmap;
import android.graphics.Shader;

public final class BitmapBrush extends ShaderPaint
{
  public BitmapBrush(ByteBlob paramFillRule)
  {
    setShader(buildShader(paramFillRule));
  }

  /**
   * If decoding fails, falls back to a shader built from ShaderPaint.sampleBytes; the decoded
   * bitmap is recycled only if createShader does not return, since the returned shader uses it.
   */
  public static Shader buildShader(ByteBlob paramFillRule)
  {
    Bitmap localBitmap = null;
    try
    {
      localBitmap = new BitmapImage(paramFillRule).getBitmap2();

      Shader localShader = ShaderPaint.createShader(localBitmap, paramFillRule.getWrapMode(), paramFillRule.getTransform());
      localBitmap = null;
      return localShader;
    } catch (Exception localException2) {
      return ShaderPaint.createShaderFromBytes(ShaderPaint.sampleBytes, paramFillRule.getWrapMode(), paramFillRule.getTransform());
    }
    finally
    {
      if (localBitmap != null)
        localBitmap.recycle();
    }
  }
}
