package com.evlevel.freeocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the tests read and press on the app's screens: Compose texts and clicks, waits, screenshots. */
object Screens {

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (the app's coroutines run on other threads). */
    fun idleUntil(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    fun composeRoot(v: View): RootForTest? {
        if (v is RootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(window: View): List<SemanticsNode> {
        val root = composeRoot(window)
        assertNotNull("no Compose content in the window", root)
        return root!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun text(n: SemanticsNode): String? =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }

    /** Every text shown by the Compose content of the window. */
    fun texts(window: View): List<String> = nodes(window).mapNotNull(::text)

    /** Presses the clickable element showing this text. */
    fun click(window: View, label: String) {
        val all = nodes(window)
        val node = all.firstOrNull { text(it) == label && SemanticsActions.OnClick in it.config }
        assertNotNull("nothing clickable reads '$label' in ${all.mapNotNull(::text)}", node)
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The texts a person sees in the window: Compose texts and TextViews. */
    private fun shown(v: View): List<String> = when {
        v is RootForTest -> v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).mapNotNull(::text)
        v is android.widget.TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Saves the windows, each drawn over the one before, under target/screenshots, and prints their texts. */
    fun screenshot(name: String, vararg windows: View) {
        println("== screen $name: " + windows.flatMap(::shown).filter { it.isNotBlank() })
        val base = windows.first()
        val bmp = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (w in windows) {
            canvas.save()
            canvas.translate((base.width - w.width) / 2f, (base.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        File(dir, name).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
