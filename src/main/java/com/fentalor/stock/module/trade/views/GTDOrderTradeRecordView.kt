/*
 * Inflates the GTD order trade-record layout into this ConstraintLayout at construction and keeps
 * the binding; the view adds no other behaviour.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.databinding.OrderDetailGtdTradeRecordBinding

class GTDOrderTradeRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs) {
    private val binding = OrderDetailGtdTradeRecordBinding.inflate(LayoutInflater.from(context), this)
}
