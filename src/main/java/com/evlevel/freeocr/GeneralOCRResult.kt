/*
 * Holds one OCR response; only TextDetections is public, the other fields are private.
 */
package com.evlevel.freeocr

data class   GeneralOCRResult(
    private val Angel: Double,
    private val Language: String,
    private val PdfPageSize: Int,
    private val RequestId: String,
    val TextDetections: List<TextDetection>
)
