package com.evlevel.freeocr

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Jobs 5 and 8 from the home screen: the camera tile asks for the permissions, then the in-app
 * prompt, then the camera; its photo of two printed lines relaunches MainActivity, which uploads
 * it, has the OCR server read it and shows both lines in the editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CameraOcrTest {

    @Test
    fun photoOfTwoPrintedLinesShowsBothLinesInTheEditor() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ResultScreen.store().putString("isTermsAgreed", "true")
        // A camera app on the device, to take ACTION_IMAGE_CAPTURE.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } }
        )
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.idle()
        Screens.click(home.window.decorView, home.getString(R.string.cameratext))

        // The system asks for the permissions; granted, the app asks in its own prompt.
        val asked = shadowOf(home).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        home.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        Screens.idle()
        val prompt = ResultScreen.dialog(home, "是否允许“${home.getString(R.string.app_name)}”调用您设备上的相机?")
        assertNotNull("no camera prompt", prompt)
        Screens.screenshot("camera-prompt.png", home.window.decorView, prompt!!.dialog!!.window!!.decorView)
        ResultScreen.confirm(prompt)

        // The camera writes its photo where the app's Uri points.
        val capture = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photoUri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.evlevel.freeocr.fileprovider", photoUri.authority)
        // The provider's "pictures" path is the external files' Pictures folder (res/xml/file_paths.xml).
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoUri.lastPathSegment!!)
        photo.outputStream().use {
            twoLines("Hello world", "Second line").compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null)

        val relaunch = shadowOf(home).nextStartedActivity
        assertEquals(photo.absolutePath, relaunch.getStringExtra("toBeScannedImageLocalFilePath"))
        val main = Robolectric.buildActivity(MainActivity::class.java, relaunch).setup().get()
        Screens.idleUntil("the result screen", 60_000) { main.findViewById<RichEditor>(R.id.editor) != null }
        val editor = ResultScreen.editor(main)
        Screens.screenshot("ocr-result.png", main.window.decorView)
        println("== editor html: " + editor.html)

        val lines = editor.html.split("<br>").map { Jsoup.parse(it).text().trim() }.filter { it.isNotEmpty() }
        println("== editor lines: $lines")
        assertEquals(listOf("Hello world", "Second line"), lines)
        assertEquals(editor.html, ResultScreen.store().getString("editorHtml"))
    }

    companion object {
        /**
         * A picture of two printed lines about five line heights apart, black on white (drawn with
         * real fonts: NATIVE graphics).
         */
        fun twoLines(first: String, second: String): Bitmap {
            val bitmap = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 64f }
            canvas.drawText(first, 40f, 110f, paint)
            canvas.drawText(second, 40f, 370f, paint)
            return bitmap
        }
    }
}
