/*
 * Exercises the OCR entry points of MainActivity. A picked image makes the app relaunch it with
 * the saved file's path in the toBeScannedImageLocalFilePath extra, and scan starts it that same
 * way directly. The PlatformImagesMedia shadow makes MediaStore decode the real picked file.
 * Failures are checked through noticeThenHome, which waits for a dialog fragment carrying the
 * given title, screenshots it, and then waits until it is gone and the home screen's camera tile
 * shows. The last test restores a stored document through ResultScreen instead.
 */
package com.evlevel.freeocr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Jobs 6, 8 and 9: the picked image saved and handed on, the notices for a picture without text
 * and for a too small file (each back to the home screen), and the stored document restored.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlatformImagesMedia::class])
class OcrJobsTest {

    /**
     * Writes the bitmap into the cache directory at quality 95; PNG ignores the quality, JPEG uses
     * it.
     */
    private fun image(name: String, bitmap: Bitmap, format: Bitmap.CompressFormat): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
            outputStream().use { bitmap.compress(format, 95, it) }
        }

    /** MainActivity started the way a photo or a picked image relaunches it. */
    private fun scan(file: File): MainActivity {
        // The terms are marked agreed so no agreement dialog stands in front of the notice.
        ResultScreen.store().putString("isTermsAgreed", "true")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("toBeScannedImageLocalFilePath", file.absolutePath)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun showsHome(activity: MainActivity): Boolean {
        val window = activity.window.decorView
        return Screens.composeRoot(window) != null &&
            Screens.texts(window).contains(activity.getString(R.string.cameratext))
    }

    private fun noticeThenHome(activity: MainActivity, title: String, screenshot: String) {
        var notice: View? = null
        // Polls for up to 60 seconds, since the scan runs off the main thread; the dialog's decor
        // view is kept for the screenshot.
        Screens.idleUntil("the notice '$title'", 60_000) {
            notice = ResultScreen.dialog(activity, title)?.dialog?.window?.decorView
            notice != null
        }
        Screens.screenshot(screenshot, notice!!)
        // Both checks are needed, because the home tile can already be composed under the notice
        // before the notice is dismissed.
        Screens.idleUntil("the home screen") { showsHome(activity) && ResultScreen.dialog(activity, title) == null }
    }

    @Test
    fun pickedImageIsSavedAsJpegAndHandedOn() {
        val picked = image("picked.png", CameraOcrTest.twoLines("Hello world", "Second line"), Bitmap.CompressFormat.PNG)
        ResultScreen.store().putString("isTermsAgreed", "true")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.idle()
        Screens.click(home.window.decorView, home.getString(R.string.gallerytext))

        val picker = shadowOf(home).nextStartedActivity
        // Answers the picker with a file Uri to the PNG, the way a picker result would carry it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The home screen recomposes with the picked Uri on the next frame.
        shadowOf(home.mainLooper).idleFor(Duration.ofMillis(100))

        val relaunch = shadowOf(home).nextStartedActivity
        val saved = File(relaunch.getStringExtra("toBeScannedImageLocalFilePath")!!)
        // The picked PNG is re-encoded as JPEG into filesDir/selectedSelfieImage.jpg, whatever the
        // source format.
        assertEquals(File(home.filesDir, "selectedSelfieImage.jpg").absolutePath, saved.absolutePath)
        // Decoding only the bounds reads the format and size without allocating the pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        saved.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(800, bounds.outWidth)
    }

    @Test
    fun pictureWithoutTextGivesTheNoTextNoticeThenHome() {
        // A smooth gradient has no strokes to recognize, yet it compresses to a file large enough
        // to pass the size check.
        val blank = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        Canvas(blank).drawPaint(Paint().apply {
            shader = LinearGradient(0f, 0f, 1200f, 1600f, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP)
        })
        val file = image("blank.jpg", blank, Bitmap.CompressFormat.JPEG)
        // At 10,000 bytes or more the file clears the size limit, so the no-text notice appears
        // and not the too-small one, which the next test reaches with 9,999 bytes.
        assertTrue("${file.length()} bytes", file.length() >= 10_000)
        noticeThenHome(scan(file), "在图片中没有检测到文字", "ocr-no-text.png")
    }

    @Test
    fun tooSmallFileGivesItsNoticeThenHome() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "small.jpg").apply { writeBytes(ByteArray(9_999)) }
        noticeThenHome(scan(file), "温馨提示", "ocr-too-small.png")
    }

    @Test
    fun storedDocumentIsRestoredInTheEditor() {
        val activity = ResultScreen.start(ResultScreen.ENGLISH).get()
        assertEquals(ResultScreen.ENGLISH, ResultScreen.editor(activity).html)
        // After restoring, the activity reports OCRResult as its current screen.
        assertEquals("OCRResult", activity.currentScreen)
    }
}
