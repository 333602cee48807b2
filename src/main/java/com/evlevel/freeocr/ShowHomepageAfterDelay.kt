/*
 * After 3000 ms, dismisses the dialog and then replaces the activity's content with Homepage
 * inside FreeOCRTheme.
 */
package com.evlevel.freeocr

import androidx.activity.compose.setContent
import kotlinx.coroutines.delay
import theme.FreeOCRTheme

internal class ShowHomepageAfterDelay(
    private val dialog: df_notification,
    private val activity: MainActivity
) {
    suspend fun run() {
        delay(3000)
        dialog.dismiss()
        // The coroutine may resume off the main thread, so setContent is posted to the UI thread.
        activity.runOnUiThread {
            setHomepageContent(activity)
        }
    }

    companion object {
        fun setHomepageContent(activity: MainActivity) =
            activity.setContent {
                FreeOCRTheme {
                    activity.Homepage()
                }
            }
    }
}
