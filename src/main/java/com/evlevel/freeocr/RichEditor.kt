package com.evlevel.freeocr

import android.content.Context
import android.util.AttributeSet
import kotlin.math.roundToInt

/**
 * The OCR result editor: the rich-text WebView editor, plus zoom, the selected text and font sizes
 * of the selection.
 */
class RichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : jp.wasabeef.richeditor.RichEditor(context, attrs, defStyleAttr) {

    /**
     * Shows the page at this zoom (1 = 100 %).
     */
    fun setZoomFactor(zoomFactor: Float) {
        setInitialScale((zoomFactor * 100).roundToInt())
    }

    /**
     * Hands the selected text to callback as a JavaScript value: the text in quotes ("\"\"" when
     * nothing is selected), or "null" when the page gave no value.
     */
    fun getSelectedText(callback: (String) -> Unit) {
        evaluateJavascript("(function(){return window.getSelection().toString();})()") { value ->
            callback(value ?: "null")
        }
    }

    fun increaseFontSize() {
        scaleSelectionFontSize(FONT_SIZE_STEP)
    }

    fun decreaseFontSize() {
        scaleSelectionFontSize(1 / FONT_SIZE_STEP)
    }

    /**
     * Wraps the selection in a span whose font size is the selection's present size (that of the
     * element holding it) times factor, keeps it selected, and reports the changed text.
     */
    private fun scaleSelectionFontSize(factor: Float) {
        exec(
            "javascript:(function(f){var s=window.getSelection();if(!s.rangeCount||s.isCollapsed)return;" +
                "var r=s.getRangeAt(0);var n=r.commonAncestorContainer;if(n.nodeType!=1)n=n.parentNode;" +
                "var e=document.createElement('span');" +
                "e.style.fontSize=(parseFloat(window.getComputedStyle(n).fontSize)*f)+'px';" +
                "e.appendChild(r.extractContents());r.insertNode(e);s.removeAllRanges();" +
                "r=document.createRange();r.selectNodeContents(e);s.addRange(r);RE.callback();})($factor);"
        )
    }

    companion object {
        private const val FONT_SIZE_STEP = 1.25f
    }
}
