/*
 * Each test opens the result screen on a fixed document, clicks one translate action and compares
 * the editor's final HTML with the expected output, one span per translated line.
 */
package com.evlevel.freeocr

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 13: translation through the stand-in server (it answers "[target] source text"), each line of
 * the document on its own, the result written back into the editor and stored.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TranslateJobTest {

    private fun translate(html: String, button: Int): String {
        val activity = ResultScreen.start(html).get()
        val editor = ResultScreen.editor(activity)
        activity.findViewById<View>(button)!!.performClick()
        // The wait ends only once the HTML differs from what was loaded and ends with
        // "</body></html>", so the loaded document itself never counts as the translation.
        Screens.idleUntil("the translation in the editor") { editor.html.endsWith("</body></html>") && editor.html != html }
        // The copy stored under "editorHtml" must match what the editor shows once the wait ends.
        assertEquals(editor.html, ResultScreen.store().getString("editorHtml"))
        return editor.html
    }

    @Test
    fun chineseToEnglish() {
        assertEquals(
            "<span style=\"font-size:20px\">[en] 你好世界</span><br>" +
                "<span style=\"font-size:20px\">[en] 第二行文字</span><br></body></html>",
            translate(ResultScreen.CHINESE, R.id.action_c2e)
        )
    }

    @Test
    fun foreignToChinese() {
        assertEquals(
            "<span style=\"font-size:20px\">[zh] Hello world</span><br>" +
                "<span style=\"font-size:20px\">[zh] Second line</span><br></body></html>",
            translate(ResultScreen.ENGLISH, R.id.action_f2c)
        )
    }
}
