/*
 * Checks SelectImageFileActivity's list of images. Three PNG pictures are written, two under
 * filesDir and one in the public Pictures directory, and the list is expected to show receipt.jpg
 * and notes.png but not selectedSelfieImage.jpg. Thumbnails load through Glide off the main
 * thread, so the test polls until both ImageViews hold a drawable. The search text is set through
 * the Compose SetText semantics action, and tapping an entry starts MainActivity with the
 * picture's path in toBeScannedImageLocalFilePath.
 */
package com.evlevel.freeocr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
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
 * Job 7: the in-app image list (started as the app starts it below Android 11): the app's scans and
 * the public pictures, filtered by the search text; a tap hands the image to MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SelectImageJobTest {

    /**
     * Writes a small solid PNG under whatever name it is given, so a .jpg name still holds PNG
     * bytes; the list is checked by name only.
     */
    private fun picture(file: File): File = file.apply {
        parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 160, 0)) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Collects every ImageView, depth first, through the view tree.
     */
    private fun thumbnails(v: View): List<ImageView> = when (v) {
        is ImageView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { thumbnails(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun searchNarrowsTheListAndATapScansThePicture() {
        val app = RuntimeEnvironment.getApplication()
        picture(File(app.filesDir, "scan/receipt.jpg"))
        picture(File(app.filesDir, "selectedSelfieImage.jpg"))
        val notes = picture(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "notes.png"))

        val intent = Intent(app, SelectImageFileActivity::class.java).putExtra("title", app.getString(R.string.selectImage))
        val activity = Robolectric.buildActivity(SelectImageFileActivity::class.java, intent).setup().get()
        val window = activity.window.decorView
        // Exactly two thumbnails means the selfie copy in filesDir is left out of the list.
        Screens.idleUntil("Glide's thumbnails") { thumbnails(window).let { it.size == 2 && it.all { v -> v.drawable != null } } }
        Screens.screenshot("select-image.png", window)
        // Only texts with a dot are file names; sorting and then reversing puts receipt.jpg before
        // notes.png whatever order the list uses.
        assertEquals(listOf("receipt.jpg", "notes.png"), Screens.texts(window).filter { it.contains(".") }.sorted().reversed())

        val search = Screens.composeRoot(window)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { SemanticsActions.SetText in it.config }
        // The query is upper case yet must still match notes.png, so the filter is checked to
        // ignore case.
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("NOTES"))
        // Running the looper for 100 ms lets the list recompose with the filtered entries.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("notes.png"), Screens.texts(window).filter { it.contains(".") })

        Screens.click(window, "notes.png")
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, scan.component!!.className)
        // The extra holds the public picture's own path, so the tapped file is handed on without
        // being copied first.
        assertEquals(notes.path, scan.getStringExtra("toBeScannedImageLocalFilePath"))
    }
}
