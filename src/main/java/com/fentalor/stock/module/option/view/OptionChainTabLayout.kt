/*
 * Builds one equal-width tab per Type, settings included, and keeps one of the three page types
 * highlighted. A tap goes through onTabClick, which moves the highlight for a page type and then
 * reports every tap, settings too, to the single Listener. setDefaultSelectedType moves the
 * highlight without reporting.
 */
package com.fentalor.stock.module.option.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import app.util.UiUtil

/**
 * The option chain's type tabs (all, calls, puts) and its settings entry. Selecting a type
 * highlights it; the settings entry only reports its tap.
 */
class OptionChainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * value() is the index of the type's page in the chain container.
     */
    enum class Type(private val index: Int, val titleRes: Int) {
        ALL_TYPE(0, R.string.all),
        CALL_UP(1, R.string.call_option_1),
        PUT_DOWN(2, R.string.put_option_1),
        CHAIN_SETTINGS(3, R.string.option_chain_settings);

        fun value(): Int = index
    }

    interface Listener {
        fun onTypeSelected(type: Type)
    }

    private var mListener: Listener? = null
    private var selectedType = Type.ALL_TYPE
    /**
     * associateWith keeps Type.values() order, so tabs are laid out in declaration order: all,
     * calls, puts, settings.
     */
    private val tabs = Type.values().associateWith { createTab(it) }

    /**
     * Must come after tabs, because init blocks and property initializers execute in textual
     * order; placed above, it would meet an uninitialised map.
     */
    init {
        orientation = HORIZONTAL
        tabs.values.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        refreshTabs()
    }

    private fun createTab(type: Type): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        val padding = UiUtil.dpToPx(10f)
        setPadding(0, padding, 0, padding)
        setText(type.titleRes)
        setOnClickListener { onTabClick(type) }
    }

    private fun onTabClick(type: Type) {
        // Settings never becomes the selected tab, so the highlight stays on the last page type,
        // yet the listener still hears of the tap.
        if (type != Type.CHAIN_SETTINGS) {
            selectedType = type
            refreshTabs()
        }
        mListener?.onTypeSelected(type)
    }

    private fun refreshTabs() {
        tabs.forEach { (type, view) ->
            val selected = type == selectedType
            view.isSelected = selected
            view.setTextColor(ResUtils.getAppColor(if (selected) R.color.colorPrimary else R.color.textColorSecond))
        }
    }

    fun setDefaultSelectedType(type: Type) {
        // Settings is ignored here, and the listener is not called for any type.
        if (type == Type.CHAIN_SETTINGS) return
        selectedType = type
        refreshTabs()
    }

    /**
     * Holds one listener; a new call replaces it and null removes it.
     */
    fun setMListener(listener: Listener?) {
        mListener = listener
    }
}
