/*
 * Checks the three entry points of the home screen once the terms are marked agreed in TinyDB: the
 * camera tile requests the CAMERA permission, the gallery tile starts an ACTION_GET_CONTENT picker
 * for images, and the terms link opens a dialog whose message is the terms string.
 */
package com.evlevel.freeocr

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.compose.foundation.ExperimentalFoundationApi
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
import org.robolectric.shadows.ShadowDialog

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeScreenTest {

    @Test
    fun tilesAskForTheCameraAndOpenThePickerAndTheLinkShowsTheTerms() {
        // Marking the terms agreed beforehand keeps the agreement dialog from covering the home
        // screen.
        TinyDB(RuntimeEnvironment.getApplication()).putString("isTermsAgreed", "true")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.idle()
        val home = main.window.decorView
        Screens.screenshot("home.png", home)

        Screens.click(home, main.getString(R.string.cameratext))
        // Robolectric records the permission request on the activity shadow instead of showing a
        // system prompt.
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))

        Screens.click(home, main.getString(R.string.gallerytext))
        // The picker is started for a result, so it is read from the for-result queue.
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)

        Screens.click(home, "用户协议")
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)
        assertEquals(main.getString(R.string.terms_text), terms.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
