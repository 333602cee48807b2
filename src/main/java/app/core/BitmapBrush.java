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
   * bitmap is recycled in every path, including after createShader returns.
   */
  public static Shader buildShader(ByteBlob paramFillRule)
  {
    Bitmap localBitmap = null;
    try
    {
      localBitmap = new BitmapImage(paramFillRule).getBitmap2();

      return ShaderPaint.createShader(localBitmap, paramFillRule.getWrapMode(), paramFillRule.getTransform());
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
