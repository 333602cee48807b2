package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Defines the display settings of a Bitmap. */
public class ShaderPaint implements ThrowingRunnable
{
    /** Indicates the fill paint. */
    public static final Paint fillPaint;
    
    /** Indicates the tiled shader. */
    public static final Shader tiledShader;
 
    /** Indicates the drawing data. */
    public static byte[] sampleBytes;
    
    public Paint paint;
    public Shader shader;
    public Bitmap bitmap;
    
    static
    {
        BitmapShader mirrorShader = new BitmapShader(BitmapImage.emptyBitmap(), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        Paint mirrorPaint = new Paint();
        mirrorPaint.setStyle(Paint.Style.FILL);
        mirrorPaint.setShader(mirrorShader);
        fillPaint = mirrorPaint;
        
        tiledShader = new BitmapShader(BitmapImage.emptyBitmap(), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        
        byte[] bytes;
        try
        {
            // If loading fails, an empty array is stored so that class initialisation still
            // succeeds. sampleBytes is therefore non-null after init.
            bytes = ImageFormats.loadNoImage();
        }
        catch (Exception e)
        {
            bytes = new byte[0];
        }
        sampleBytes = bytes;
    }

    /** Initializes a new instance of the ShaderPaint class. */
    public ShaderPaint()
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }
    
    /** Creates a Shader with the specified settings.
     * @param bitmap Indicates a drawing bitmap.
     * @param tileMode Indicates the tiling mode of an image.
     * @param matrix Specifies the transform matrix.
     * @return Returns a {@code Shader} with the specified settings.
     */
    public static Shader createShader(Bitmap bitmap, int tileMode, AffineTransform matrix)
    {
        Shader.TileMode[] tileModes = new Shader.TileMode[2];
        switch (tileMode)
        {
            // tileMode selects the x and y modes in that order. 1 mirrors x only and 2 mirrors y
            // only.
            case 0:
                tileModes[1] = tileModes[0] = Shader.TileMode.REPEAT;
                break;
            case 1:
                tileModes[0] = Shader.TileMode.MIRROR;
                tileModes[1] = Shader.TileMode.REPEAT;
                break;
            case 2:
                tileModes[0] = Shader.TileMode.REPEAT;
                tileModes[1] = Shader.TileMode.MIRROR;
                break;
            case 3:
                tileModes[1] = tileModes[0] = Shader.TileMode.MIRROR;
                break;
            case 4:
                tileModes[1] = tileModes[0] = Shader.TileMode.CLAMP;
                break;
        }
    
        // A clamped axis gets one extra pixel, left transparent in the new ARGB_8888 bitmap. The
        // edge repeated beyond the image is then transparent rather than the last image pixel. For
        // example, 100x50 with mode 4 becomes 101x51.
        if (tileModes[0] == Shader.TileMode.CLAMP || tileModes[1] == Shader.TileMode.CLAMP)
        {
            Bitmap newBitmap = Bitmap.createBitmap(
                tileModes[0] == Shader.TileMode.CLAMP ? bitmap.getWidth() + 1 : bitmap.getWidth(), 
                tileModes[1] == Shader.TileMode.CLAMP ? bitmap.getHeight() + 1 : bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
                );
            Paint newPaint = new Paint();
            new Canvas(newBitmap).drawBitmap(bitmap, 0, 0, newPaint);
            // The bitmap passed in is recycled, so the caller must not draw with it afterwards.
            bitmap.recycle();
            bitmap = newBitmap;
        }
        
        BitmapShader shader = new BitmapShader(bitmap, tileModes[0], tileModes[1]);
        shader.setLocalMatrix(MatrixUtils.toMatrix(matrix));
        return shader;
    }
    
    /** Returns a {@code Shader} that displays the specified byte array.
     * @param data The data to create the shader from.
     * @param tileMode Indicates the tiling mode of an image.
     * @param matrix Specifies the transform matrix.
     * @return Returns a {@code Shader} that displays the specified byte array.
     */
    public static Shader createShaderFromBytes(byte[] data, int tileMode, AffineTransform matrix)
    {
        // data must be non-null, because data.length is read before decoding.
        return createShader(BitmapFactory.decodeByteArray(data, 0, data.length), tileMode, matrix);
    }
    
    /** Gets a bitmap which is to be used for drawing. */
    public Bitmap getBitmap()
    {
        return bitmap;
    }
    
    /** Gets a paint to be used later for drawing. */
    public Paint getPaint()
    {
        return paint;
    }
    
    /** Gets a shader used later for drawing. */
    public Shader getShader()
    {
        return shader;
    }
    
    public final void setColor(int value)
    {
        paint.setColor(value);
    }
    
    public final void setShader(Shader value)
    {
        shader = value;
        // The paint keeps using the shader, so replacing the field alone would not change drawing.
        paint.setShader(shader);
    }

    @Override
    public void execute()
    {
        // After execute, paint is null, so setColor and setShader throw NullPointerException.
        if (this.shader != null)
            this.shader = null;
            
        if (this.bitmap != null)
        {
            // The bitmap is recycled here, so any shader still built on it can no longer draw it.
            this.bitmap.recycle();
            this.bitmap = null;
        }
    
        if (this.paint != null)
            this.paint = null;
    }
}
