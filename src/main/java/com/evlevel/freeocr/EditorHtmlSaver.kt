/*
 * On each editor text change, stores the editor's full current HTML under "editorHtml", replacing
 * the previous value.
 */
package com.evlevel.freeocr

import com.evlevel.freeocr.databinding.EditorBinding

internal class EditorHtmlSaver(
    private val activity: MainActivity,
    private val binding: EditorBinding
) : jp.wasabeef.richeditor.RichEditor.OnTextChangeListener {
    override fun onTextChange(text: String?) {
        activity.tinyDB.putString("editorHtml", binding.editor.html)
    }
}
