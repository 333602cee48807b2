/*
 * Composable wrapper that shows the OCR result screen with text held in a shared reference.
 */
package com.evlevel.freeocr

import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Ref

class OcrResultContent(
    private val activity: MainActivity,
    private val text: Ref.ObjectRef<String>
) {
    @Composable
    operator fun invoke() {
        // Read at composition, but a plain Ref is not Compose state, so changing it alone triggers
        // no recomposition.
        activity.OCRResultScreen(text.element)
    }
}
