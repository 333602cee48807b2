/*
 * Receives the Uri of the chosen file, logs its path and stores the Uri in the Compose state. A
 * null Uri sets the state to null.
 */
package com.evlevel.freeocr

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState

internal class FileChosenCallback(private val state: MutableState<Uri?>) : Function1<Uri?, Unit> {
    override fun invoke(p1: Uri?) = onFileChosen(p1)

    private fun onFileChosen(uri: Uri?) {
        Log.e("file chosen", uri?.path.toString())
        state.value = uri
    }
}
