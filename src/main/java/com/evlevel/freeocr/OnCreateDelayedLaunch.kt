/*
 * After a three-second pause, dismisses a notice and swaps the activity's whole Compose content
 * for the themed Homepage. The coroutine may run off the main thread, so the content change is
 * posted to the UI thread.
 */
package com.evlevel.freeocr

import androidx.activity.compose.setContent
import kotlinx.coroutines.CoroutineScope
import theme.FreeOCRTheme

class OnCreateDelayedLaunch(
    private val notice: df_notification,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(3000)
        notice.dismiss()
        // setContent touches the view hierarchy, so it must run on the main thread rather than the
        // coroutine's.
        activity.runOnUiThread {
            showHomepage(activity)
        }
    }

    companion object {
        private fun showHomepage(activity: MainActivity) {
            activity.setContent {
                FreeOCRTheme {
                    OnCreateHomepageContent(activity)()
                }
            }
        }
    }
}
