package com.evlevel.freeocr

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * For the tests: `MediaStore.Images.Media.getBitmap` as the platform does it (reads and decodes the
 * image); Robolectric's own shadow answers every Uri with a blank 100x100 bitmap.
 */
@Implements(MediaStore.Images.Media::class)
class PlatformImagesMedia {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap =
            cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}
