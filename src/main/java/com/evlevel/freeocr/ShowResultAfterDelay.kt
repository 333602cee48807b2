/*
 * After four seconds, dismisses a notice and, on the UI thread, replaces the activity's content
 * with the themed Homepage.
 */
package com.evlevel.freeocr

import androidx.activity.compose.setContent
import kotlinx.coroutines.CoroutineScope
import theme.FreeOCRTheme

class ShowResultAfterDelay(
    private val notice: df_notification,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Four seconds here, against three in the other delayed launches.
        kotlinx.coroutines.delay(4000)
        notice.dismiss()
        activity.runOnUiThread {
            showResultScreen(activity)
        }
    }

    companion object {
        private fun showResultScreen(activity: MainActivity) {
            activity.setContent {
                FreeOCRTheme {
                    // Renders Homepage through HomepageContent, not the OCR result screen.
                    HomepageContent(activity)()
                }
            }
        }
    }
}
