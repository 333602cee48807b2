/*
 * Drives the rich-text editor on the restored OCR result screen under Robolectric and checks which
 * scripts reach its WebView. Each test starts MainActivity with a stored document through
 * ResultScreen.start. ResultScreen.editor then finishes the page load so the held-back calls go
 * out, and after that buttons are pressed with press and the shadow WebView's last evaluated
 * script is read. Actions that work on a selection first ask the page for it, so select answers
 * that pending callback before the script is checked. Edits come back as a re-callback URL and are
 * stored in TinyDB under editorHtml, which quitting empties.
 */
package com.evlevel.freeocr

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URLEncoder

/** Jobs 10 and 11: the editor's actions, its saved changes, quitting, and the language badge. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditorJobsTest {

    /**
     * Clicks the view and then drains the main looper, so any script or dialog the click posts is
     * in place before the caller asserts; the !! fails the test when the id is not on screen.
     */
    private fun press(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        Screens.idle()
    }

    /** Answers the editor's question for its selection, as the page would. */
    private fun select(editor: RichEditor, selection: String) {
        // Feeds the string back as the JavaScript result, so callers pass JSON-quoted text:
        // "\"你好\"" is a selection and "\"\"" is none.
        shadowOf(editor).lastEvaluatedJavascriptCallback!!.onReceiveValue(selection)
        Screens.idle()
    }

    @Test
    fun eachActionReachesTheEditor() {
        val activity = ResultScreen.start(ResultScreen.CHINESE).get()
        val editor = ResultScreen.editor(activity)
        // Restoring the stored document pushes it into the editor with RE.setHtml, which shows the
        // held-back calls went out once the page finished.
        assertTrue(ResultScreen.lastScript(editor)!!.contains("RE.setHtml"))

        // These buttons need no selection, so each press leaves exactly this javascript: URL as
        // the last script.
        val plain = mapOf(
            R.id.action_undo to "javascript:RE.undo();",
            R.id.action_redo to "javascript:RE.redo();",
            R.id.action_indent to "javascript:RE.setIndent();",
            R.id.action_outdent to "javascript:RE.setOutdent();"
        )
        for ((id, script) in plain) {
            press(activity, id)
            assertEquals(script, ResultScreen.lastScript(editor))
        }

        // Selection-bound actions are compared only by the end of their script, so the size steps
        // are told apart by their trailing factor: 1.25 up and 0.8 down.
        val onSelection = mapOf(
            R.id.action_bold to "RE.setBold();",
            R.id.action_italic to "RE.setItalic();",
            R.id.action_underline to "RE.setUnderline();",
            R.id.action_increase_size to "(1.25);",
            R.id.action_decrease_size to "(0.8);"
        )
        for ((id, script) in onSelection) {
            press(activity, id)
            select(editor, "\"你好\"")
            // The message carries both the expected suffix and the actual script, so a failure
            // shows which action went wrong.
            assertTrue("$script in ${ResultScreen.lastScript(editor)}", ResultScreen.lastScript(editor)!!.endsWith(script))
        }

        // Nothing selected: the editor is left alone and a notice asks for a selection.
        press(activity, R.id.action_bold)
        // This is the script that asked for the selection; it must still be the last one after an
        // empty answer, which shows no formatting script followed.
        val asked = ResultScreen.lastScript(editor)
        select(editor, "\"\"")
        assertEquals(asked, ResultScreen.lastScript(editor))
        assertNotNull(ResultScreen.dialog(activity, "请先选中想要粗体的文字"))
    }

    @Test
    fun changesAreSavedAndQuitReturnsHome() {
        val activity = ResultScreen.start(ResultScreen.CHINESE).get()
        val editor = ResultScreen.editor(activity)

        // The page reports an edit the way it does on a device (encodeURIComponent).
        val edited = ResultScreen.CHINESE.replace("第二行文字", "第二行改过的文字")
        // Calls the WebViewClient with the URL the page would load; URLEncoder writes spaces as +
        // where encodeURIComponent writes %20, hence the replace.
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(
            editor, "re-callback://" + URLEncoder.encode(edited, "UTF-8").replace("+", "%20")
        )
        assertEquals(edited, ResultScreen.store().getString("editorHtml"))

        press(activity, R.id.action_quit)
        val quit = ResultScreen.dialog(activity, "您是否确定退出文档？")
        assertNotNull("no quit confirmation", quit)
        // Confirming runs the dialog's first clickable, which ResultScreen.confirm takes to be its
        // confirm button.
        ResultScreen.confirm(quit!!)

        // After quitting, the stored document is empty, the editor view is gone and the home
        // screen's camera tile text shows again.
        assertEquals("", ResultScreen.store().getString("editorHtml"))
        assertNull(activity.findViewById(R.id.editor))
        assertTrue(Screens.texts(activity.window.decorView).contains("拍照识别"))
    }

    @Test
    fun languageBadgeNamesTheDocumentsLanguage() {
        val activity = ResultScreen.start(ResultScreen.CHINESE).get()
        assertTrue(Screens.texts(activity.window.decorView).contains("中文"))
    }
}
