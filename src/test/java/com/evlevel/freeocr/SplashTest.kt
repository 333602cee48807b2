/*
 * Starts the splash activity with the terms agreed and a newest version code written to a
 * newest-version-code file. That file sits beside the hosts file named by the jdk.net.hosts.file
 * property, and withNewestVersionCode removes it afterwards even when the body fails. A code above
 * the app's version leads to the update prompt, and declining it lets the splash start
 * MainActivity, which shows the home screen without the agreement dialog. An empty code must also
 * end at MainActivity.
 */
package com.evlevel.freeocr

import android.content.Intent
import android.view.View
import androidx.compose.foundation.ExperimentalFoundationApi
import common.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashTest {

    @Test
    fun agreedStartPromptsForNewerVersionThenReachesHome() = withNewestVersionCode("2") {
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        // The prompt appears after background work, so the test polls for the fragment by its tag.
        Screens.idleUntil("the update prompt") {
            splash.supportFragmentManager.findFragmentByTag("prompt update") != null
        }
        val prompt = splash.supportFragmentManager.findFragmentByTag("prompt update") as df_prompt_update
        // Idling once more lets the dialog's views be created before the later button is pressed.
        Screens.idle()
        prompt.dialog!!.findViewById<View>(R.id.button_update_later)!!.performClick()

        // the splash ad stand-in serves no ad, so the splash goes on to the home screen
        var next: Intent? = null
        // Polls until the splash has started its next activity, keeping the first one found.
        Screens.idleUntil("the home screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Screens.idle()
        // With the terms agreed, no agreement dialog is added over the home screen.
        assertNull(main.supportFragmentManager.findFragmentByTag("agreement"))
        assertTrue(Screens.texts(main.window.decorView).contains(main.getString(R.string.cameratext)))
    }

    // an empty answer passes isDigitsOnly but is no number for parseInt
    @Test
    fun emptyVersionAnswerGoesHome() = withNewestVersionCode("") {
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        var next: Intent? = null
        Screens.idleUntil("the home screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    /** Agrees to the terms and has the stand-in server answer code as the newest version (the app is version 1). */
    private fun withNewestVersionCode(code: String, body: () -> Unit) {
        TinyDB(RuntimeEnvironment.getApplication()).putString("isTermsAgreed", "true")
        // The answer file is placed in the directory holding the hosts file, where the version
        // check's answer is read from.
        val newest = File(File(System.getProperty("jdk.net.hosts.file")).parentFile, "newest-version-code")
        newest.writeText(code)
        try {
            body()
        } finally {
            // Deleting in finally keeps a failing test from leaving its answer for the next one.
            newest.delete()
        }
    }
}
