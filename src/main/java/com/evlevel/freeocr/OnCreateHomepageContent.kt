/*
 * Composable wrapper that renders the activity's Homepage when invoked.
 */
package com.evlevel.freeocr

import androidx.compose.runtime.Composable

class OnCreateHomepageContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        activity.Homepage()
    }
}
