package com.evlevel.freeocr

import android.Manifest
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

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeScreenTest {

    @Test
    fun tilesAskForTheCameraAndDeleteAllRecordsClearsTheDocument() {
        TinyDB(RuntimeEnvironment.getApplication()).putString("isTermsAgreed", "true")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.idle()
        val home = main.window.decorView
        Screens.screenshot("home.png", home)

        Screens.click(home, main.getString(R.string.cameratext))
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))

        main.tinyDB.putString("editorHtml", "<p>scanned</p>")
        Screens.click(home, main.getString(R.string.deleteallrecords_button))
        val dialog = main.supportFragmentManager.findFragmentByTag("abortEdit") as df_notification
        Screens.click(dialog.dialog!!.window!!.decorView, main.getString(R.string.clearData))
        assertEquals("", main.tinyDB.getString("editorHtml"))
        assertTrue(Screens.texts(main.window.decorView).contains(main.getString(R.string.gallerytext)))
    }
}
