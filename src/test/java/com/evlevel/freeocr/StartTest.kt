/*
 * Checks the very first start, with no terms agreed: the splash starts MainActivity at once and
 * finishes, and MainActivity shows the agreement dialog with its two buttons over the home screen,
 * whose title and tiles are already composed.
 */
package com.evlevel.freeocr

import androidx.compose.foundation.ExperimentalFoundationApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun firstStartShowsConsentOverHome() {
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        // Read straight after setup without idling, so the splash starts MainActivity during its
        // own setup.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // the licence the start sets is refused, and the start goes on
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Screens.idle()
        // The cast fails the test when no fragment is tagged agreement or it is of another type.
        val consent = main.supportFragmentManager.findFragmentByTag("agreement") as df_agreement
        assertTrue(consent.dialog!!.isShowing)
        val consentWindow = consent.dialog!!.window!!.decorView
        assertTrue(Screens.texts(consentWindow).toString(), Screens.texts(consentWindow).containsAll(listOf("同意", "不同意")))
        val home = Screens.texts(main.window.decorView)
        val tiles = listOf(R.string.app_name, R.string.cameratext, R.string.gallerytext, R.string.deleteallrecords_button)
        assertTrue(home.toString(), home.containsAll(tiles.map(main::getString)))
        // Draws the home window and then the consent window, centred on top of it, into one
        // screenshot.
        Screens.screenshot("start-consent-over-home.png", main.window.decorView, consentWindow)
    }
}
