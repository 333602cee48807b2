package com.evlevel.freeocr

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import common.TinyDB
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The OCR result screen as the tests reach it: the restore path (job 9) of a stored document. */
object ResultScreen {

    /** Two lines of Chinese, as an OCR result is stored. */
    const val CHINESE = "<!doctype html><html><head><title></title></head><body>" +
        "<span style=\"font-size:20px\">你好世界</span><br><span style=\"font-size:20px\">第二行文字</span></body></html>"

    /** Two lines of English. */
    const val ENGLISH = "<!doctype html><html><head><title></title></head><body>" +
        "<span style=\"font-size:20px\">Hello world</span><br><span style=\"font-size:20px\">Second line</span></body></html>"

    fun store(): TinyDB = TinyDB(ApplicationProvider.getApplicationContext())

    /** Starts MainActivity (terms agreed) with the document stored; with "" it shows the home screen. */
    fun start(html: String): ActivityController<MainActivity> {
        store().putString("isTermsAgreed", "true")
        store().putString("editorHtml", html)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.idle()
        return controller
    }

    /** The editor's WebView has loaded its page (no JavaScript runs here): the calls held back go out. */
    fun editor(activity: MainActivity): RichEditor {
        val editor = activity.findViewById<RichEditor>(R.id.editor)
        assertNotNull("no editor on screen", editor)
        shadowOf(editor!!).webViewClient.onPageFinished(editor, shadowOf(editor).lastLoadedUrl)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(300))
        return editor
    }

    /** The last script the editor ran. */
    fun lastScript(editor: RichEditor): String? = shadowOf(editor).lastEvaluatedJavascript

    /**
     * Presses an icon-only button of the export menu, opened first by its toggle (only where the
     * toggle has a size on screen, so a finger can reach it): 0 DOCX, 1 PDF, 2 HTML, 3 TXT.
     */
    fun export(activity: MainActivity, index: Int) {
        val window = activity.window.decorView
        clickables(window).single { it.size.width > 0 && it.size.height > 0 }.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
        val buttons = clickables(window).filter { SemanticsProperties.ContentDescription in it.config }
            .sortedBy { it.boundsInRoot.top }
        buttons[index].config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    private fun clickables(window: View) = Screens.composeRoot(window)!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = true).filter { SemanticsActions.OnClick in it.config }

    /** The shared intent, once the app has started it. */
    fun shared(activity: MainActivity): Intent {
        var intent: Intent? = null
        Screens.idleUntil("the share intent") {
            intent = shadowOf(activity).nextStartedActivityForResult?.intent
            intent != null
        }
        return intent!!
    }

    /** The app's dialog showing this title or text, if one is up. */
    fun dialog(activity: MainActivity, shown: String): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull {
            it.dialog?.isShowing == true &&
                (it.arguments?.getString("title") == shown || it.arguments?.getString("text") == shown)
        }

    /** Presses the dialog's first button (its confirm button). */
    fun confirm(dialog: DialogFragment) {
        val window = dialog.dialog!!.window!!.decorView
        clickables(window).first().config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }
}
