/*
 * Suspends for 2000 ms, then dismisses the given notification dialog.
 */
package com.evlevel.freeocr

import kotlinx.coroutines.delay

internal class TranslateDismissCoroutine(private val dialog: df_notification) {
    suspend fun run() {
        delay(2000)
        dialog.dismiss()
    }
}
