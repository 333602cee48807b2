/*
 * A singleton that exposes EditorBinding.inflate as a three-argument function value. Callers can
 * pass the inflater, an optional parent and the attach flag wherever a function is expected.
 */
package com.evlevel.freeocr

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evlevel.freeocr.databinding.EditorBinding

internal object EditorBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, EditorBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean) =
        inflateBinding(p1, p2, p3)

    private fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean) =
        EditorBinding.inflate(inflater, group, attachToParent)
}
