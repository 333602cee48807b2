/*
 * Holds one integer X and Y point; TextDetection keeps a list of these.
 */
package com.evlevel.freeocr

data class Polygon(
    private val X: Int,
    private val Y: Int
){

}
