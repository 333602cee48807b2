/*
 * Checks consent on a launch where the test stores no isTermsAgreed. MainActivity must show the
 * dialog tagged "agreement". Pressing 同意 must store "true", show a notice that mentions
 * restarting, and have ProcessPhoenix restart into activity_splash.
 */
package com.evlevel.freeocr

import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import com.jakewharton.processphoenix.ProcessPhoenix
import common.TinyDB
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

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConsentTest {

    @Test
    fun agreeingStoresConsentAndRestartsThroughSplash() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.idle()
        // The cast fails the test if no fragment carries that tag or it is of another type.
        val consent = main.supportFragmentManager.findFragmentByTag("agreement") as df_agreement
        Screens.click(consent.dialog!!.window!!.decorView, "同意")

        assertEquals("true", TinyDB(main).getString("isTermsAgreed"))
        // single() also fails when more or fewer than one notice is up.
        val notice = main.supportFragmentManager.fragments.filterIsInstance<df_notification>().single()
        assertTrue(Screens.texts(notice.dialog!!.window!!.decorView).any { it.contains("重新启动") })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var restart: Intent? = null
        // The restart may only arrive after later looper turns, so it is polled for, up to the
        // default 10 seconds.
        Screens.idleUntil("the restart") { restart = app.nextStartedActivity; restart != null }
        assertEquals(ProcessPhoenix::class.java.name, restart!!.component!!.className)
        // ProcessPhoenix carries the intents to relaunch in this extra; exactly one, aimed at
        // activity_splash, is expected.
        val restarted = restart!!.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(activity_splash::class.java.name, restarted.component!!.className)
    }
}
