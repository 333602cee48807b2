/*
 * Produces an Android Bitmap from ParsedOptions, either as a full render or as a thumbnail.
 */
package app.layout;

import android.graphics.Bitmap;

public interface BitmapRenderer {

    Bitmap renderBitmap(ParsedOptions options) throws Exception;

    Bitmap renderThumbnail(ParsedOptions options) throws Exception;
}
