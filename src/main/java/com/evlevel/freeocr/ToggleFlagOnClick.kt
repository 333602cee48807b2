/*
 * Click handler that always sets the show flag and flips the toggle flag.
 */
package com.evlevel.freeocr

import androidx.compose.runtime.MutableState

class ToggleFlagOnClick(
    private val showFlag: MutableState<Boolean>,
    private val toggleFlag: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showFlag.value = true
        // Two clicks restore the toggle's value while the show flag stays true.
        toggleFlag.value = !toggleFlag.value
    }
}
