/*
 * Inflates CommonSettingItemSwitchBinding with the context of switchView and attaches it to
 * switchView as parent, as a zero-argument function, so a caller can put off inflation until it
 * first invokes it.
 */
package com.fentalor.stock.views

import android.view.LayoutInflater
import com.fentalor.stock.databinding.CommonSettingItemSwitchBinding
import kotlin.jvm.internal.Lambda

private class CommonSettingItemSwitchBindingInflater(
    private val switchView: CommonSettingItemSwitchView
) : Lambda<CommonSettingItemSwitchBinding>(0), () -> CommonSettingItemSwitchBinding {

    override fun invoke(): CommonSettingItemSwitchBinding {
        return CommonSettingItemSwitchBinding.inflate(
            LayoutInflater.from(switchView.context),
            switchView,
            true
        )
    }

}
