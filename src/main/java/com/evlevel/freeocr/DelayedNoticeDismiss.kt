/*
 * Waits three seconds in the calling coroutine, then dismisses the given notice.
 */
package com.evlevel.freeocr

import kotlinx.coroutines.CoroutineScope

class DelayedNoticeDismiss(private val notice: df_notification) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(3000)
        notice.dismiss()
    }
}
