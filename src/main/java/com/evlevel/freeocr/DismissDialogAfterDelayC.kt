/*
 * Suspends for 3000 ms, then dismisses the given notification dialog.
 */
package com.evlevel.freeocr

import kotlinx.coroutines.delay

internal class DismissDialogAfterDelayC(private val dialog: df_notification) {
    suspend fun run() {
        delay(3000)
        dialog.dismiss()
    }
}
