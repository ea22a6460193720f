package com.fentalor.stock.views

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Shows every typed character of a password field as the mask character (e.g. "●").
 */
class ErrorLogger(mask: String?) : PasswordTransformationMethod() {

    private val maskChar: Char = mask?.firstOrNull() ?: '\u25cf'

    override fun getTransformation(source: CharSequence, view: View?): CharSequence = Masked(source, maskChar)

    private class Masked(private val source: CharSequence, private val mask: Char) : CharSequence {
        override val length: Int
            get() = source.length

        override fun get(index: Int): Char = mask

        // Slices stay masked, so a layout drawing part of the text never reveals real characters.
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            Masked(source.subSequence(startIndex, endIndex), mask)

        override fun toString(): String = mask.toString().repeat(length)
    }
}
