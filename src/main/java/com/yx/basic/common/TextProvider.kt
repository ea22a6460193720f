/*
 * An interface for any object that can supply a piece of text.
 */
package com.yx.basic.common

interface TextProvider {
    fun getText(): String
}
