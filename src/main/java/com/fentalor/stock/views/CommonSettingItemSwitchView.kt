/*
 * Settings row made of a title, an optional subtitle, a switch and an optional divider, all
 * initialised from layout attributes. The switch only displays state: it is disabled and not
 * clickable, so callers change it through isChecked, and setOnCheckChangeListener reports those
 * changes.
 */
package com.fentalor.stock.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.CommonSettingItemSwitchBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.setGone

class CommonSettingItemSwitchView : FrameLayout {
    /**
     * Inflated and attached to this view on first access, which happens in the constructor.
     */
    val binding: CommonSettingItemSwitchBinding by lazy {
        CommonSettingItemSwitchBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CommonSettingItemSwitchView
        )
        // Attribute indices follow the styleable's order. When an attribute is absent the row
        // starts unchecked, with no subtitle and no divider.
        val isChecked = typedArray.getBoolean(0, false)
        val title = typedArray.getString(3)
        val subTitle = typedArray.getString(1)
        val showDivider = typedArray.getBoolean(2, false)
        typedArray.recycle()

        binding.apply {
            tvTitle.text = title
            settingTvDesc.text = subTitle
            switchButton.isChecked = isChecked
            // The user cannot toggle the switch directly, so its state changes only through
            // isChecked or the initial attribute.
            switchButton.isEnabled = false
            switchButton.isClickable = false
            settingDivider.setGone(!showDivider)
            // The subtitle line is hidden when the text is null or empty, so a row without a
            // subtitle collapses to the title.
            settingTvDesc.setGone(subTitle.isNullOrEmpty())

            // The layout editor preview skips the ResUtils drawable lookup and keeps the switch's
            // default look.
            if (!isInEditMode) {
                switchButton.thumbDrawable = ResUtils.getDrawable(R.drawable.selector_setting_switch_thumb)
                switchButton.trackDrawable = ResUtils.getDrawable(R.drawable.selector_setting_switch_track)
            }

        }

    }

    fun setDividerVisible(visible: Boolean) {
        binding.settingDivider.setGone(!visible)
    }

    var isChecked: Boolean
        get() = binding.switchButton.isChecked
        set(value) {
            binding.switchButton.isChecked = value
        }

    fun setOnCheckChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        binding.switchButton.setOnCheckedChangeListener(listener)
    }



}
