/*
 * Drives the home screen's clear-data flow and the activity's clean-up on stop, through the
 * ResultScreen and Screens helpers. The first test stores a zoom value, starts on the home screen
 * and confirms the dialog. It then checks that the stored zoom and document are cleared and the
 * dialog has closed. The second test exports HTML, writes an intermediate file into the output
 * folder and stops the activity. It then checks that the shared file survives and the leftover
 * does not.
 */
package com.evlevel.freeocr

import android.content.Intent
import android.net.Uri
import common.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Job 14: the clear-data dialog of the home screen, and the clean-up when the app stops. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ClearDataJobTest {

    @Test
    fun clearDataDialogDeletesTheRecords() {
        // The zoom an OCR result leaves stored (under the app's own key).
        ResultScreen.store().putFloat("", 0.8f)
        // Storing "" as editorHtml keeps the home screen up, where the clear-data entry is shown.
        val activity = ResultScreen.start("").get()

        Screens.click(activity.window.decorView, "删除所有记录")
        val dialog = ResultScreen.dialog(activity, "所有识别记录将被删除，删除后无法恢复。")
        assertNotNull("no clear-data dialog", dialog)
        Screens.click(dialog!!.dialog!!.window!!.decorView, "删除")

        // Confirming resets the stored zoom to 0 and the stored document to an empty string.
        assertEquals(0f, ResultScreen.store().getFloat(""))
        assertEquals("", ResultScreen.store().getString("editorHtml"))
        // The dialog must also have closed, leaving the home entry on screen.
        assertNull(ResultScreen.dialog(activity, "所有识别记录将被删除，删除后无法恢复。"))
        assertTrue(Screens.texts(activity.window.decorView).contains("删除所有记录"))
    }

    /**
     * getParcelableExtra(String) is deprecated from API 33 on.
     */
    @Suppress("DEPRECATION")
    @Test
    fun stopKeepsTheSharedExportAndDropsTheLeftovers() {
        val controller = ResultScreen.start(ResultScreen.CHINESE)
        val activity = controller.get()
        // Index 2 is the HTML button in the top-to-bottom order that export uses.
        ResultScreen.export(activity, 2)
        // The path of the share intent's EXTRA_STREAM Uri is read as the file's path on disk.
        val shared = File(ResultScreen.shared(activity).getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        // What a DOCX export leaves behind: the converted intermediate document.
        val leftover = File(Utils.getOutputDir() + "intermediate_docx").apply { writeText("docx") }

        // stop() follows pause() as in the platform's lifecycle; the clean-up checked below runs
        // on stop.
        controller.pause().stop()

        assertTrue("the shared file was deleted", shared.isFile)
        assertFalse("the leftover was kept", leftover.exists())
    }
}
