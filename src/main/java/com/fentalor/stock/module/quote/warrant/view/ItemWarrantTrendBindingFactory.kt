/*
 * Supplies a zero-argument factory that inflates ItemWarrantTrendBinding with the owner view's
 * context, passing the owner as the parent, and returns the binding.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.view.LayoutInflater
import com.fentalor.stock.databinding.ItemWarrantTrendBinding
import kotlin.jvm.internal.Lambda

internal class ItemWarrantTrendBindingFactory(private val owner: ItemWarrantTrendView) : Lambda<ItemWarrantTrendBinding>(0), () -> ItemWarrantTrendBinding {
    override fun invoke(): ItemWarrantTrendBinding {
        return ItemWarrantTrendBinding.inflate(LayoutInflater.from(owner.context), owner)
    }
}
