/*
 * Vertical menu of four playback speed options; tapping one reports its speed factor and its
 * displayed label to the registered listener, then hides the whole menu.
 */
package com.fentalor.stock.module.information.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.fentalor.stock.databinding.LayoutSpeedBinding

class PlaySpeed @JvmOverloads constructor(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    private val binding = LayoutSpeedBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Taps made before a listener is set still hide the menu but report nothing.
     */
    private var listener: OnSpeedSelectListener? = null
    private fun onHalfSpeedClick(view: View) {
        // The label is read at click time, so the listener gets whatever text the option currently
        // shows.
        listener?.onSpeedSelected(0.5f, binding.tvSpeedHalf.text.toString())
        visibility = GONE
    }

    private fun onOneAndHalfSpeedClick(view: View) {
        listener?.onSpeedSelected(1.5f, binding.tvSpeedOneAndHalf.text.toString())
        visibility = GONE
    }

    private fun onDoubleSpeedClick(view: View) {
        listener?.onSpeedSelected(2f, binding.tvSpeedDouble.text.toString())
        visibility = GONE
    }

    private fun onNormalSpeedClick(view: View) {
        listener?.onSpeedSelected(1f, binding.tvSpeedNormal.text.toString())
        visibility = GONE
    }

    /**
     * Replaces any earlier listener, so only one receives selections.
     */
    fun setOnItemSelectListener(listener: OnSpeedSelectListener) {
        this.listener = listener
    }

    interface OnSpeedSelectListener {
        fun onSpeedSelected(speed: Float, name: String)
    }

    /**
     * Runs after the binding property is initialized, so the inflated option views exist here.
     */
    init {
        orientation = VERTICAL
        binding.tvSpeedDouble.setOnClickListener(this::onDoubleSpeedClick)
        binding.tvSpeedOneAndHalf.setOnClickListener(this::onOneAndHalfSpeedClick)
        binding.tvSpeedNormal.setOnClickListener(this::onNormalSpeedClick)
        binding.tvSpeedHalf.setOnClickListener(this::onHalfSpeedClick)
    }
}
