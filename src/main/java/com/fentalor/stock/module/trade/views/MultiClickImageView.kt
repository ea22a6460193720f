/*
 * Image view that keeps the listener passed to setOnClickListener in its own field rather than
 * handing it to the base view.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class MultiClickImageView protected constructor(context: Context):AppCompatImageView(
    context
) {
    private var clickListener: View.OnClickListener? = null

    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }
}
