/*
 * Renders the activity's OCR result screen with empty text.
 */
package com.evlevel.freeocr

import androidx.compose.runtime.Composable

class EmptyOcrResultContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        activity.OCRResultScreen("")
    }
}
