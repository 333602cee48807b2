/*
 * Draws images onto an Android Canvas. It crops the encoded bytes by the image margins, decodes
 * them, shrinks bitmaps much larger than their on-screen size, and draws them into the image's
 * rectangle. Canvas state is saved and restored around each draw. Failures are routed to
 * drawFallback, which retries on a reset copy of the image when cropping is enabled and swallows
 * anything that retry throws.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Closeable;

public final class ImageCropper implements Closeable {
    /**
     * When false, drawFallback does nothing, so a failed draw leaves nothing on the canvas.
     */
    public final boolean cropEnabled;
    public final boolean enabled;
    public final FilterStream renderer;
    public final Listener logger;

    public ImageCropper(boolean enableCrop, FilterStream renderer, Listener logger) {
        this.cropEnabled = enableCrop;
        this.enabled = true;
        this.renderer = renderer;
        this.logger = logger;
    }

    public final byte[] cropImage(byte[] data, Margins margins) {
        try {
            // With no margins, or no positive margin, the bytes come back unchanged without
            // decoding.
            if (margins == null || !margins.hasAnyPositive()) {
                return data;
            }

            BitmapImage bitmapImage2 = margins.renderBytes(data);
            try {
                ByteBuffer2 stream = new ByteBuffer2();
                bitmapImage2.saveFormat(stream, 6);

                // data is replaced only after the save succeeds; if any step throws, the catch
                // logs the message and the original bytes are returned.
                data = stream.toByteArray();
            } finally {
                // The decoded image is cleared even when saving fails.
                bitmapImage2.clear();
            }
        } catch (Exception e) {
            logger.onEvent(2, 6, Text2.format("Image cannot be cropped because: {0}", e.getMessage()));
        }
        return data;
    }

    public final void drawFallback(Canvas canvas, DataNode img) {
        if (cropEnabled) {
            try {
                // The retry uses DataNode.resetCopy(img), and any Throwable from it is dropped so
                // the fallback never propagates an error.
                drawImageInternal(canvas, DataNode.resetCopy(img));
            } catch (Throwable t) {
                // errors in the fallback are ignored
            }
        }
    }

    public final void drawImageInternal(Canvas canvas, DataNode img) {
        canvas.save();
        try {
            // Working on a copy leaves img untouched for the fallback path.
            DataNode clonedImage = (DataNode) img.copy();
            CompositeOp.addAll(clonedImage, clonedImage.getChildren());
            LayoutRect threshold = null;
            if (ImageFormats.isSimpleType(img.getKind()) && Margins.isNullOrEmpty(clonedImage.getMargins())) {
                MatrixUtils matrixInfo = new MatrixUtils(canvas.getMatrix());
                // The end extent is a packed long whose low 32 bits hold the x float and whose
                // high half holds y; for example, an x of 200 at canvas scale 1.5 gives lowerX
                // 300.
                int lowerX = Math.round(Float.intBitsToFloat((int) clonedImage.getEnd()) * matrixInfo.scaleX());
                int lowerY = Math.round(FloatBits.unpackHighFloat(clonedImage.getEnd()) * matrixInfo.scaleY());
                threshold = LayoutRect.ofSizePoints(lowerX, lowerY, 0.0, 0.0);
            }

            byte[] src = cropImage(clonedImage.getData(), clonedImage.getMargins());
            BitmapImage image = new BitmapImage(src, threshold);
            try {
                Bitmap bitmap = image.getBitmap();
                Margins margins = clonedImage.getMargins();
                Rect2 rect;
                if (Margins.isNullOrEmpty(margins)) {
                    // The source rectangle is the full range, or the range shrunk by the same
                    // margins used to crop the bytes.
                    rect = clonedImage.toRange();
                } else {
                    rect = margins.shrinkRect(clonedImage.toRange());
                }
                RectF sourceRect = new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
                // This inner save is needed because downscaleBitmap may replace the canvas matrix;
                // the restore undoes that before the image is cleared.
                canvas.save();
                try {
                    Bitmap scaledBitmap = downscaleBitmap(canvas, bitmap, sourceRect);
                    Rect destRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                    canvas.drawBitmap(scaledBitmap, destRect, sourceRect, GraphicsRenderer.defaultPaint);
                } finally {
                    canvas.restore();
                }
            } catch (Throwable t) {
                // Wrapping as RuntimeException lets the outer catch of Exception send any failure,
                // including Errors, to drawFallback.
                throw new RuntimeException(t);
            } finally {
                image.clear();
            }
        } catch (Exception ex) {
            drawFallback(canvas, img);
        }
        // Runs after both the normal path and the fallback, pairing with the save at the top.
        canvas.restore();
    }

    public final void drawOrFallback(Canvas canvas, DataNode image, DocumentVisitor2 visitor, CachedImageLoader loader, AffineTransform currentTransform) {
        try {
            // Any exception from resolving the image sends it to drawFallback instead of
            // propagating.
            image.resolve(visitor, loader, currentTransform);
        } catch (Exception ex) {
            drawFallback(canvas, image);
        }
    }

    @Override
    public final void close() {
    }

    // Scales a bitmap that is much larger than its on-screen size down and compensates the canvas matrix.
    public static Bitmap downscaleBitmap(Canvas canvas, Bitmap bitmap, RectF sourceRect) {
        MatrixUtils matrixInfo = new MatrixUtils(canvas.getMatrix());
        // Example: a source width of 100 at matrix scale 2 gives a target of 200; a 1000-pixel
        // bitmap then has a ratio of 0.2 and is shrunk, while a 250-pixel bitmap (0.8) is returned
        // as is.
        float targetWidth = Math.round(sourceRect.width() * matrixInfo.scaleX());
        float targetHeight = Math.round(sourceRect.height() * matrixInfo.scaleY());

        float scaleX = targetWidth / bitmap.getWidth();
        float scaleY = targetHeight / bitmap.getHeight();

        if (scaleX > 0.7F && scaleY > 0.7F) {
            return bitmap;
        }

        // The targets were already rounded, so these casts only change the type.
        int targetWidthInt = (int) targetWidth;
        int targetHeightInt = (int) targetHeight;

        try {
            Bitmap downscaledBitmap = ImageScaler.downscale(bitmap, targetWidthInt, targetHeightInt);
            // The matrix is pre-scaled by the inverse of its own scale and sourceRect is mapped up
            // by that scale in place, so the caller draws the smaller bitmap into the enlarged
            // rectangle at the same device position.
            float f1 = 1.0F / matrixInfo.scaleX();
            float f2 = 1.0F / matrixInfo.scaleY();
            if (matrixInfo.getMatrix() != null) {
                matrixInfo.getMatrix().preScale(f1, f2);
            }
            canvas.setMatrix(matrixInfo.getMatrix());
            Matrix resizeTransform = new Matrix();
            resizeTransform.preScale(matrixInfo.scaleX(), matrixInfo.scaleY());
            resizeTransform.mapRect(sourceRect);

            // The original bitmap is recycled only after every step succeeds; on an exception it
            // is returned still usable.
            bitmap.recycle();
            return downscaledBitmap;
        } catch (Exception ex) {
            return bitmap;
        }
    }
}
