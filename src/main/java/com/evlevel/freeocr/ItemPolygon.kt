/*
 * Holds four integers for a box: X and Y, Width and Height.
 */
package com.evlevel.freeocr

data class ItemPolygon(
    val Height: Int,
    val Width: Int,
    val X: Int,
    val Y: Int
)
