/*
 * Binds android:drawableTop to a drawable resource id and clears the other three compound
 * drawables.
 */
package com.fentalor.stock.utils

import android.widget.TextView
import androidx.databinding.BindingAdapter

@BindingAdapter("android:drawableTop")
fun setDrawableTop(tv: TextView, resId: Int) {
    tv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
}
