/*
 * Holds RequestId, Source, Target and TargetText as private values, exposing only TargetText
 * through a getter.
 */
package com.evlevel.freeocr

data class TranslationResult(
    private val RequestId: String,
    private val Source: String,
    private val Target: String,
    private val TargetText: String
){
    fun getTargetText(): String{
        return TargetText;
    }
}
