/*
 * Holds one recognized text item with its confidence, an ItemPolygon, a list of Polygon points and
 * untyped word data, but exposes only the text, the ItemPolygon and the confidence through getters
 * because every constructor property is private.
 */
package com.evlevel.freeocr

data class TextDetection(
    private val AdvancedInfo: String,
    private val Confidence: Int,
    private val DetectedText: String,
    private val ItemPolygon: ItemPolygon,
    private val Polygon: List<Polygon>,
    private val WordCoordPoint: List<Any>,
    private val Words: List<Any>
){
    fun getDetectedText(): String {
        return DetectedText
    }

    fun getItemPolygon(): ItemPolygon{
        return ItemPolygon
    }

    fun getConfidence(): Int{
        return Confidence;
    }
}
