/*
 * Supplies a zero-argument factory that inflates ItemWarrantTypeBinding with the owner view's
 * context, passing the owner as the parent, and returns the binding.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.view.LayoutInflater
import com.fentalor.stock.databinding.ItemWarrantTypeBinding
import kotlin.jvm.internal.Lambda

internal class ItemWarrantTypeBindingFactory(private val owner: ItemWarrantTypeView) : Lambda<ItemWarrantTypeBinding>(0), () -> ItemWarrantTypeBinding {
    override fun invoke(): ItemWarrantTypeBinding {
        return ItemWarrantTypeBinding.inflate(LayoutInflater.from(owner.context), owner)
    }
}
